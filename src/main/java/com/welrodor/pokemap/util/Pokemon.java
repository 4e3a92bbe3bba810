package com.welrodor.pokemap.util;

/**
 * A pokemon, or a mark kind such as "gym", with the name of the drawable that shows it.
 */
public class Pokemon {

    private String name;
    /**
     * Null until setImage is called, because the constructor sets only the name.
     */
    private String image;

    public Pokemon(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}

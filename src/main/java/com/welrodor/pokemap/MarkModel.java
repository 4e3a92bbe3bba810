package com.welrodor.pokemap;

import com.welrodor.pokemap.util.DateUtils;

import org.json.JSONObject;

import java.util.Date;

/**
 * One mark on the map: a pokemon name, "gym" or "pokestop", where it is and when it was made.
 */
public class MarkModel {

    private String pokemonName = "";
    private double lat;
    private double lng;
    private Date created;

    /**
     * Reads one mark as the server sends it; a null object gives a mark with an empty name.
     */
    public static MarkModel parseFrom(JSONObject json) {
        MarkModel mm = new MarkModel();
        if (json != null) {
            // optString gives "" for a missing key, so such a mark has an empty name rather than
            // null.
            mm.setPokemonName(json.optString("pokemon"));
            // optDouble gives NaN for a missing or non-numeric value, and setLat stores it as it
            // is.
            mm.setLat(json.optDouble("lat"));
            mm.setLng(json.optDouble("lng"));
            // DateUtils turns "null" or unreadable text into the current time, so created is not
            // null after a parse.
            mm.setCreated(DateUtils.parseStringToDate(json.optString("created")));
        }
        return mm;
    }

    public String getPokemonName() {
        return pokemonName;
    }

    public void setPokemonName(String pokemonName) {
        this.pokemonName = pokemonName;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public Date getCreated() {
        return created;
    }

    public void setCreated(Date created) {
        this.created = created;
    }
}

/*
 * Binds one inflated module_pokemon view to a Pokemon. It keeps the tile's frame, text and image
 * views, shows the name, and loads the drawable whose resource name equals the pokemon's image
 * string. MapsActivity attaches its tile click handler to pokemonFl.
 */
package com.welrodor.pokemap;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrodor.pokemap.util.Pokemon;

public class PokemonViewHolder {

    FrameLayout pokemonFl;
    TextView pokemonTv;
    ImageView pokemonIv;

    public PokemonViewHolder(View v, Pokemon pokemon) {

        pokemonTv = (TextView) v.findViewById(R.id.module_pokemon_tv);
        pokemonIv = (ImageView) v.findViewById(R.id.module_pokemon_iv);
        pokemonFl = (FrameLayout) v.findViewById(R.id.module_pokemon_fl);

        pokemonTv.setText(pokemon.getName());

        // Resolve the drawable from the pokemon's image name
        try {
            // getIdentifier returns 0 when no drawable has that name, and getDrawable then throws;
            // the catch below leaves the image view at its layout default in that case.
            int drawResourceId = v.getContext().getResources().getIdentifier(pokemon.getImage(), "drawable", v.getContext().getPackageName());
            Drawable myDrawable = v.getContext().getResources().getDrawable(drawResourceId);
            pokemonIv.setImageDrawable(myDrawable);

        } catch (Exception e) {

        }

    }

}

/*
 * Prepares shared data and shows an interstitial ad before the app proper starts. onCreate fills a
 * list of 151 Pokemon entries with image keys and hands it to the App singleton. It then extends a
 * copy with gym and pokestop entries and stores that too. Next it sets up the ad listener and
 * calls loadAd last, so the listener is in place before any load result can arrive. The three
 * exits (tap, ad closed, ad failed) each choose MapsActivity or DisclaimerActivity from App's
 * disclaimer flag and then finish this activity.
 */
package com.welrodor.pokemap;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.welrodor.pokemap.util.Pokemon;

import java.util.ArrayList;

/**
 * Splash screen that builds the Pokemon and marker lists in App, then leaves for the map or the
 * disclaimer. It leaves on a tap, when the interstitial closes, or when the ad fails to load,
 * whichever comes first.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Spinner shown while the splash waits; tinted white on API 21 and later.
     */
    ProgressBar mainpb;
    /**
     * Full-screen container whose tap leaves without waiting for the ad.
     */
    FrameLayout topFl;

    /**
     * The 151 species entries in fixed order; the entry at index i gets image key p(i+1).
     */
    ArrayList<Pokemon> pokemons = new ArrayList<>();
    /**
     * Species entries plus gym and pokestop at indexes 151 and 152; it holds the same Pokemon
     * objects as pokemons.
     */
    ArrayList<Pokemon> pokemonsAllTypes = new ArrayList<>();

    /**
     * Created in onCreate before loadAd runs; its listener drives the leave-on-close and
     * leave-on-failure exits.
     */
    InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The layout must supply activity_main_pb and activity_main_fl, which are looked up below;
        // a missing id would make findViewById return null and crash at the first call on it.
        setContentView(R.layout.activity_main);

        mainpb = (ProgressBar)findViewById(R.id.activity_main_pb);
        // setProgressTintList exists only from Lollipop on, so older devices keep the default
        // tint.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            mainpb.setProgressTintList(ColorStateList.valueOf(Color.WHITE));
        }

        topFl = (FrameLayout)findViewById(R.id.activity_main_fl);
        topFl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( View v ) {

                // The disclaimer flag picks the target: when it is set the user goes straight to
                // the map, otherwise the disclaimer comes first. finish() drops the splash from
                // the back stack so Back does not return here, and it makes isFinishing() true for
                // the ad callbacks below.
                if (App.getInstance().isDisclaimer()){
                    Intent myIntent = new Intent( MainActivity.this, MapsActivity.class );
                    startActivity( myIntent );
                    finish();
                } else {
                    Intent myIntent = new Intent( MainActivity.this, DisclaimerActivity.class );
                    startActivity( myIntent );
                    finish();
                }

            }
        });

        // Order matters here: the image loop and the fixed indexes 151 and 152 below rely on
        // exactly these 151 entries in this order. Nidoran is added twice, at positions 29 and 32,
        // so a name does not identify an entry uniquely; only the image keys p29 and p32 tell them
        // apart.
        pokemons.add( new Pokemon("Bulbasaur") );
        pokemons.add( new Pokemon("Ivysaur") );
        pokemons.add( new Pokemon("Venusaur") );
        pokemons.add( new Pokemon("Charmander") );
        pokemons.add( new Pokemon("Charmeleon") );
        pokemons.add( new Pokemon("Charizard") );
        pokemons.add( new Pokemon("Squirtle") );
        pokemons.add( new Pokemon("Wartortle") );
        pokemons.add( new Pokemon("Blastoise") );
        pokemons.add( new Pokemon("Caterpie") );
        pokemons.add( new Pokemon("Metapod") );
        pokemons.add( new Pokemon("Butterfree") );
        pokemons.add( new Pokemon("Weedle") );
        pokemons.add( new Pokemon("Kakuna") );
        pokemons.add( new Pokemon("Beedrill") );
        pokemons.add( new Pokemon("Pidgey") );
        pokemons.add( new Pokemon("Pidgeotto") );
        pokemons.add( new Pokemon("Pidgeot") );
        pokemons.add( new Pokemon("Rattata") );
        pokemons.add( new Pokemon("Raticate") );
        pokemons.add( new Pokemon("Spearow") );
        pokemons.add( new Pokemon("Fearow") );
        pokemons.add( new Pokemon("Ekans") );
        pokemons.add( new Pokemon("Arbok") );
        pokemons.add( new Pokemon("Pikachu") );
        pokemons.add( new Pokemon("Raichu") );
        pokemons.add( new Pokemon("Sandshrew") );
        pokemons.add( new Pokemon("Sandslash") );
        pokemons.add( new Pokemon("Nidoran") );
        pokemons.add( new Pokemon("Nidorina") );
        pokemons.add( new Pokemon("Nidoqueen") );
        pokemons.add( new Pokemon("Nidoran") );
        pokemons.add( new Pokemon("Nidorino") );
        pokemons.add( new Pokemon("Nidoking") );
        pokemons.add( new Pokemon("Clefairy") );
        pokemons.add( new Pokemon("Clefable") );
        pokemons.add( new Pokemon("Vulpix") );
        pokemons.add( new Pokemon("Ninetales") );
        pokemons.add( new Pokemon("Jigglypuff") );
        pokemons.add( new Pokemon("Wigglytuff") );
        pokemons.add( new Pokemon("Zubat") );
        pokemons.add( new Pokemon("Golbat") );
        pokemons.add( new Pokemon("Oddish") );
        pokemons.add( new Pokemon("Gloom") );
        pokemons.add( new Pokemon("Vileplume") );
        pokemons.add( new Pokemon("Paras") );
        pokemons.add( new Pokemon("Parasect") );
        pokemons.add( new Pokemon("Venonat") );
        pokemons.add( new Pokemon("Venomoth") );
        pokemons.add( new Pokemon("Diglett") );
        pokemons.add( new Pokemon("Dugtrio") );
        pokemons.add( new Pokemon("Meowth") );
        pokemons.add( new Pokemon("Persian") );
        pokemons.add( new Pokemon("Psyduck") );
        pokemons.add( new Pokemon("Golduck") );
        pokemons.add( new Pokemon("Mankey") );
        pokemons.add( new Pokemon("Primeape") );
        pokemons.add( new Pokemon("Growlithe") );
        pokemons.add( new Pokemon("Arcanine") );
        pokemons.add( new Pokemon("Poliwag") );
        pokemons.add( new Pokemon("Poliwhirl") );
        pokemons.add( new Pokemon("Poliwrath") );
        pokemons.add( new Pokemon("Abra") );
        pokemons.add( new Pokemon("Kadabra") );
        pokemons.add( new Pokemon("Alakazam") );
        pokemons.add( new Pokemon("Machop") );
        pokemons.add( new Pokemon("Machoke") );
        pokemons.add( new Pokemon("Machamp") );
        pokemons.add( new Pokemon("Bellsprout") );
        pokemons.add( new Pokemon("Weepinbell") );
        pokemons.add( new Pokemon("Victreebel") );
        pokemons.add( new Pokemon("Tentacool") );
        pokemons.add( new Pokemon("Tentacruel") );
        pokemons.add( new Pokemon("Geodude") );
        pokemons.add( new Pokemon("Graveler") );
        pokemons.add( new Pokemon("Golem") );
        pokemons.add( new Pokemon("Ponyta") );
        pokemons.add( new Pokemon("Rapidash") );
        pokemons.add( new Pokemon("Slowpoke") );
        pokemons.add( new Pokemon("Slowbro") );
        pokemons.add( new Pokemon("Magnemite") );
        pokemons.add( new Pokemon("Magneton") );
        pokemons.add( new Pokemon("Farfetch'd") );
        pokemons.add( new Pokemon("Doduo") );
        pokemons.add( new Pokemon("Dodrio") );
        pokemons.add( new Pokemon("Seel") );
        pokemons.add( new Pokemon("Dewgong") );
        pokemons.add( new Pokemon("Grimer") );
        pokemons.add( new Pokemon("Muk") );
        pokemons.add( new Pokemon("Shellder") );
        pokemons.add( new Pokemon("Cloyster") );
        pokemons.add( new Pokemon("Gastly") );
        pokemons.add( new Pokemon("Haunter") );
        pokemons.add( new Pokemon("Gengar") );
        pokemons.add( new Pokemon("Onix") );
        pokemons.add( new Pokemon("Drowzee") );
        pokemons.add( new Pokemon("Hypno") );
        pokemons.add( new Pokemon("Krabby") );
        pokemons.add( new Pokemon("Kingler") );
        pokemons.add( new Pokemon("Voltorb") );
        pokemons.add( new Pokemon("Electrode") );
        pokemons.add( new Pokemon("Exeggcute") );
        pokemons.add( new Pokemon("Exeggutor") );
        pokemons.add( new Pokemon("Cubone") );
        pokemons.add( new Pokemon("Marowak") );
        pokemons.add( new Pokemon("Hitmonlee") );
        pokemons.add( new Pokemon("Hitmonchan") );
        pokemons.add( new Pokemon("Lickitung") );
        pokemons.add( new Pokemon("Koffing") );
        pokemons.add( new Pokemon("Weezing") );
        pokemons.add( new Pokemon("Rhyhorn") );
        pokemons.add( new Pokemon("Rhydon") );
        pokemons.add( new Pokemon("Chansey") );
        pokemons.add( new Pokemon("Tangela") );
        pokemons.add( new Pokemon("Kangaskhan") );
        pokemons.add( new Pokemon("Horsea") );
        pokemons.add( new Pokemon("Seadra") );
        pokemons.add( new Pokemon("Goldeen") );
        pokemons.add( new Pokemon("Seaking") );
        pokemons.add( new Pokemon("Staryu") );
        pokemons.add( new Pokemon("Starmie") );
        pokemons.add( new Pokemon("Mr. Mime") );
        pokemons.add( new Pokemon("Scyther") );
        pokemons.add( new Pokemon("Jynx") );
        pokemons.add( new Pokemon("Electabuzz") );
        pokemons.add( new Pokemon("Magmar") );
        pokemons.add( new Pokemon("Pinsir") );
        pokemons.add( new Pokemon("Tauros") );
        pokemons.add( new Pokemon("Magikarp") );
        pokemons.add( new Pokemon("Gyarados") );
        pokemons.add( new Pokemon("Lapras") );
        pokemons.add( new Pokemon("Ditto") );
        pokemons.add( new Pokemon("Eevee") );
        pokemons.add( new Pokemon("Vaporeon") );
        pokemons.add( new Pokemon("Jolteon") );
        pokemons.add( new Pokemon("Flareon") );
        pokemons.add( new Pokemon("Porygon") );
        pokemons.add( new Pokemon("Omanyte") );
        pokemons.add( new Pokemon("Omastar") );
        pokemons.add( new Pokemon("Kabuto") );
        pokemons.add( new Pokemon("Kabutops") );
        pokemons.add( new Pokemon("Aerodactyl") );
        pokemons.add( new Pokemon("Snorlax") );
        pokemons.add( new Pokemon("Articuno") );
        pokemons.add( new Pokemon("Zapdos") );
        pokemons.add( new Pokemon("Moltres") );
        pokemons.add( new Pokemon("Dratini") );
        pokemons.add( new Pokemon("Dragonair") );
        pokemons.add( new Pokemon("Dragonite") );
        pokemons.add( new Pokemon("Mewtwo") );
        pokemons.add( new Pokemon("Mew") );

        // The key is 1-based: i runs from 1 to 151, so index 0 (Bulbasaur) gets p1 and index 150
        // (Mew) gets p151.
        for (int i = 1; i < pokemons.size() + 1; i++){

            pokemons.get( i - 1 ).setImage( "p" + i );

        }

        // Stored before the gym and pokestop entries are added, so App holds the species-only
        // list.
        App.getInstance().setPokemons(pokemons);

        // addAll copies references, so the species entries in both lists are the same objects, and
        // a change made through one list shows in the other.
        pokemonsAllTypes.addAll( pokemons );

        pokemonsAllTypes.add( new Pokemon("gym") );
        pokemonsAllTypes.add( new Pokemon("pokestop") );

        // After addAll the species fill indexes 0 to 150, so gym lands at 151 and pokestop at 152.
        // Adding or removing a species above shifts both entries and breaks these hard-coded
        // indexes.
        pokemonsAllTypes.get( 151 ).setImage( "ic_gym" );
        pokemonsAllTypes.get( 152 ).setImage( "ic_pokestop" );

        // Set before the ad starts loading, so both lists are in App before any exit path can run.
        App.getInstance().setPokemonsAllTypes( pokemonsAllTypes );

        // Initialized before the interstitial is built and loaded.
        MobileAds.initialize(this, "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX");

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        // The listener is attached before loadAd so that no load result is missed.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {

                // Runs when the user dismisses the shown interstitial; it picks the target the
                // same way the tap handler does.
                if (App.getInstance().isDisclaimer()){
                    Intent myIntent = new Intent( MainActivity.this, MapsActivity.class );
                    startActivity( myIntent );
                    finish();
                } else {
                    Intent myIntent = new Intent( MainActivity.this, DisclaimerActivity.class );
                    startActivity( myIntent );
                    finish();
                }

            }

            @Override
            public void onAdLoaded() {
                // The ad is shown as soon as it loads, with no user action, unless a tap has left
                // the splash already. The isLoaded() check guards show(), which needs a loaded ad.
                if (mInterstitialAd.isLoaded() && !isFinishing()) {
                    mInterstitialAd.show();
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);

                // A tap has left the splash already.
                if (isFinishing()) {
                    return;
                }

                // Without an ad the splash would stay until tapped, so a failed load leaves at
                // once, choosing the target the same way.
                if (App.getInstance().isDisclaimer()){
                    Intent myIntent = new Intent( MainActivity.this, MapsActivity.class );
                    startActivity( myIntent );
                    finish();
                } else {
                    Intent myIntent = new Intent( MainActivity.this, DisclaimerActivity.class );
                    startActivity( myIntent );
                    finish();
                }

            }
        });

        loadAd();

    }

    /**
     * Sends a default request with no extra targeting. It is called once, from onCreate, after the
     * listener is set, and its outcome arrives through onAdLoaded or onAdFailedToLoad.
     */
    void loadAd(){
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
    }

}

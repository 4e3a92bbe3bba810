/*
 * Keeps process-wide state in the Application subclass: a static instance set in onCreate, one
 * analytics tracker, two flags and two Pokemon lists that screens read and replace through getters
 * and setters. CreatePointActivity reads the pokemons list to build its picker, uses the tracker
 * for screen views, and raises the update flag after posting a point.
 */
package com.welrodor.pokemap;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.welrodor.pokemap.util.DisclaimerManager;
import com.welrodor.pokemap.util.Pokemon;

import java.util.ArrayList;

public class App extends Application {

    /**
     * Null until onCreate runs, so getInstance is only usable once the application object has been
     * created.
     */
    private static App instance;
    /**
     * Set to true by CreatePointActivity as soon as a point post is started, not when it succeeds.
     */
    private boolean update = false;
    private boolean disclaimer = false;

    public Tracker getmTracker() {
        return mTracker;
    }

    public void setmTracker(Tracker mTracker) {
        this.mTracker = mTracker;
    }

    private Tracker mTracker;

    /**
     * Read by index in CreatePointActivity both when the picker rows are built and when a row is
     * tapped.
     */
    public ArrayList<Pokemon> pokemons = new ArrayList<Pokemon>();
    public ArrayList<Pokemon> pokemonsAllTypes = new ArrayList<Pokemon>();

    @Override
    public void onCreate() {
        instance = this;

        DisclaimerManager.isDisclaimer(this);
        // The tracker is created before super.onCreate, so it exists before any activity calls
        // getmTracker to send screen views.
        mTracker = GoogleAnalytics.getInstance(this).newTracker("UA-XXXXXXXX-X");

        super.onCreate();
    }


    public static App getInstance() {
        return instance;
    }

    public boolean isUpdate() {
        return update;
    }

    public void setUpdate(boolean update) {
        this.update = update;
    }

    public boolean isDisclaimer() {
        return disclaimer;
    }

    public void setDisclaimer(boolean disclaimer) {
        this.disclaimer = disclaimer;
    }

    public ArrayList<Pokemon> getPokemons() {
        return pokemons;
    }

    public void setPokemons(ArrayList<Pokemon> pokemons) {
        this.pokemons = pokemons;
    }

    public ArrayList<Pokemon> getPokemonsAllTypes() {
        return pokemonsAllTypes;
    }

    public void setPokemonsAllTypes(ArrayList<Pokemon> pokemonsAllTypes) {
        this.pokemonsAllTypes = pokemonsAllTypes;
    }
}

/*
 * Stores whether the user has accepted the disclaimer in the default shared preferences, and
 * copies the flag into the App singleton on both save and read. A null context skips both steps,
 * so isDisclaimer then returns false without touching App.
 */
package com.welrodor.pokemap.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.welrodor.pokemap.App;

public class DisclaimerManager {
    public static void saveDisclaimer(Context context) {

        if (context != null) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            App.getInstance().setDisclaimer(true);
            // commit() writes synchronously, so the flag is on disk before the method returns.
            prefs.edit().putBoolean("disclaimer", true).commit();
        }
    }

    public static boolean isDisclaimer(Context context) {
        boolean disclaimer = false;
        if (context != null) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            disclaimer = prefs.getBoolean("disclaimer", false);
            App.getInstance().setDisclaimer(disclaimer);
        }
        return disclaimer;


    }
}

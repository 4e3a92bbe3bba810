package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

/**
 * Stand-in for Google Play services' analytics Tracker (Google's Maven only; an analytics service):
 * a hit is logged with its screen name, and nothing leaves the machine.
 */
public class Tracker {

    private static final String TAG = Tracker.class.getName();
    private String screenName;

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> hit) {
        Log.d(TAG, "send: " + screenName + " " + hit);
    }
}

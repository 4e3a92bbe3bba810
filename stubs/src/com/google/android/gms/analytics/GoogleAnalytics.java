package com.google.android.gms.analytics;

import android.content.Context;

/**
 * Stand-in for Google Play services' GoogleAnalytics (Google's Maven only; an analytics service):
 * its trackers only log.
 */
public class GoogleAnalytics {

    private static final GoogleAnalytics INSTANCE = new GoogleAnalytics();

    public static GoogleAnalytics getInstance(Context context) {
        return INSTANCE;
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker();
    }
}

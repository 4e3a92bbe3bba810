package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for Google Play services' MobileAds (Google's Maven only; an ad service): nothing to
 * initialise, as there is no ad network here.
 */
public class MobileAds {

    public static void initialize(Context context, String applicationId) {
    }
}

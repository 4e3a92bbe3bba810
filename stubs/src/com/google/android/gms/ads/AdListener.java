package com.google.android.gms.ads;

/**
 * Stand-in for Google Play services' AdListener (Google's Maven only; an ad service).
 */
public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}

package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

/**
 * Stand-in for Google Play services' banner AdView (Google's Maven only; an ad service): there is
 * no ad network here, so it loads nothing and shows nothing.
 */
public class AdView extends View {

    private static final String TAG = AdView.class.getName();

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only logs, unlike AdView, which requests and shows a banner.
     */
    public void loadAd(AdRequest request) {
        Log.d(TAG, "loadAd: no ad network, nothing to show");
    }

    public void pause() {
        Log.d(TAG, "pause");
    }

    public void resume() {
        Log.d(TAG, "resume");
    }

    public void destroy() {
        Log.d(TAG, "destroy");
    }
}

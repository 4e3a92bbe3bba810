package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Play services' VisibleRegion (Google's Maven only): the bounds on screen.
 */
public class VisibleRegion {

    public final LatLngBounds latLngBounds;

    public VisibleRegion(LatLngBounds latLngBounds) {
        this.latLngBounds = latLngBounds;
    }
}

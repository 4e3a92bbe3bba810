package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Play services' CameraPosition (Google's Maven only): the map's centre.
 */
public class CameraPosition {

    public final LatLng target;

    public CameraPosition(LatLng target) {
        this.target = target;
    }
}

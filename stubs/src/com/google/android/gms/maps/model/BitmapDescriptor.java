package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Play services' BitmapDescriptor (Google's Maven only): a drawable's id.
 */
public class BitmapDescriptor {

    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    public int getResourceId() {
        return resourceId;
    }
}

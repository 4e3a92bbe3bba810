package com.google.android.gms.maps;

/**
 * Stand-in for Google Play services' maps callback (Google's Maven only).
 */
public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}

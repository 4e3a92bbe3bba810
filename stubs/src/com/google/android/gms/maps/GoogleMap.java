package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google Play services' GoogleMap (Google's Maven only; a renderer): it draws no
 * tiles. It covers a visible region, the whole world at first, keeps the markers added since the
 * last clear(), and turns its surface's taps and drags into map clicks and camera changes.
 */
public class GoogleMap {

    private final ArrayList<MarkerOptions> markers = new ArrayList<>();
    private boolean myLocationEnabled;
    private OnMapClickListener mapClickListener;
    private OnCameraChangeListener cameraChangeListener;
    private double south = -85, west = -180, north = 85, east = 180;

    /**
     * No permission check here, unlike GoogleMap, which throws SecurityException without a
     * location permission.
     */
    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    public void clear() {
        markers.clear();
    }

    public void addMarker(MarkerOptions options) {
        markers.add(options);
    }

    public List<MarkerOptions> getMarkers() {
        return markers;
    }

    public Projection getProjection() {
        return new Projection(new LatLngBounds(new LatLng(south, west), new LatLng(north, east)));
    }

    /** A tap at x, y on a surface of the given size: the LatLng under it, linear across the region. */
    void tap(float x, float y, int width, int height) {
        if (mapClickListener != null) {
            mapClickListener.onMapClick(new LatLng(north - (north - south) * y / height,
                    west + (east - west) * x / width));
        }
    }

    /** A drag by dx, dy pixels moves the region with the finger. */
    void drag(float dx, float dy, int width, int height) {
        double dLat = (north - south) * dy / height;
        double dLng = -(east - west) * dx / width;
        // Nothing clamps latitude here, unlike GoogleMap, so a drag can carry the region past a
        // pole.
        south += dLat;
        north += dLat;
        west += dLng;
        east += dLng;
        if (cameraChangeListener != null) {
            cameraChangeListener.onCameraChange(new CameraPosition(new LatLng((south + north) / 2, (west + east) / 2)));
        }
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition cameraPosition);
    }
}

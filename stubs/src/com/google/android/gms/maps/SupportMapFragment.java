package com.google.android.gms.maps;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Stand-in for Google Play services' SupportMapFragment (Google's Maven only; a renderer): its view
 * is a plain surface that draws no tiles and hands taps and drags to its GoogleMap.
 */
public class SupportMapFragment extends Fragment {

    private final GoogleMap map = new GoogleMap();
    private final ArrayList<OnMapReadyCallback> waiting = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View surface = new View(getActivity());
        // This stub shows a flat fill, while the Maps SDK's fragment renders map tiles.
        surface.setBackgroundColor(0xFFB5D99C);
        surface.setOnTouchListener(new View.OnTouchListener() {
            float downX, downY, lastX, lastY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only one-finger drags and taps are handled, while the Maps SDK's map also zooms,
                // rotates and tilts by gesture.
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = lastX = event.getX();
                        downY = lastY = event.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        map.drag(event.getX() - lastX, event.getY() - lastY, v.getWidth(), v.getHeight());
                        lastX = event.getX();
                        lastY = event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        if (event.getX() == downX && event.getY() == downY) {
                            map.tap(downX, downY, v.getWidth(), v.getHeight());
                        }
                        break;
                }
                return true;
            }
        });
        return surface;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        for (OnMapReadyCallback callback : waiting) {
            callBack(callback);
        }
        waiting.clear();
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        if (getView() == null) {
            waiting.add(callback);
        } else {
            callBack(callback);
        }
    }

    private void callBack(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(map);
            }
        });
    }
}

/*
 * Lets the user tap a spot on a map, choose a kind (gym, pokestop or a Pokemon from the app-wide
 * list) and post it as a new marker. onCreate wires the views, tabs and picker rows and asks for
 * the map asynchronously; onMapReady then calls setData, which records each map tap in
 * latLngSelected. The tab listener and picker rows write the chosen kind into selected, and the
 * create button reads both fields, builds a MarkModel and hands it to postData, which runs a
 * PostPokemonTask. Success closes the screen, while an error or unauthorized reply re-enables the
 * button for another try.
 */
package com.welrodor.pokemap;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.welrodor.pokemap.util.APIAsync;
import com.welrodor.pokemap.util.Pokemon;
import com.welrodor.pokemap.util.PostPokemonTask;

public class CreatePointActivity extends FragmentActivity implements OnMapReadyCallback {

    /**
     * Passed to requestPermissions and matched again in onRequestPermissionsResult to recognise
     * this request's answer.
     */
    public final static int MY_PERMISSIONS_REQUEST_LOCATION = 99;
    public static final String TAG = MapsActivity.class.getName();
    TabLayout tabLayout;
    Button createPointBtn;
    LinearLayout createPointPokemonLl;
    ScrollView createPointPokemonSv;
    Button closeBtn;
    /**
     * Starts as "gym" because the first tab added is selected automatically before the tab
     * listener is attached, so no callback sets it.
     */
    String selected = "gym";
    PostPokemonTask postPokemonTask;
    private GoogleMap mMap;
    private LatLng latLngSelected;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_point);
        App.getInstance().getmTracker().setScreenName("CreatePointActivity");
        App.getInstance().getmTracker().send(new HitBuilders.ScreenViewBuilder().build());

        // Runtime location permission only exists from Android M; older versions grant it at
        // install time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkLocationPermission();
        }

        // Obtain the SupportMapFragment and get notified when the map is ready to be used.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // The map arrives later in onMapReady; until then taps are not recorded and latLngSelected
        // stays null.
        mapFragment.getMapAsync(this);

        tabLayout = (TabLayout) findViewById(R.id.activity_create_point_tl);
        createPointBtn = (Button) findViewById(R.id.activity_create_point_btn);
        createPointPokemonLl = (LinearLayout) findViewById(R.id.activity_create_point_pokemons_ll);
        createPointPokemonSv = (ScrollView) findViewById(R.id.activity_create_point_pokemons_sv);
        closeBtn = (Button) findViewById(R.id.activity_create_point_close_btn);

        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tabLayout.addTab(tabLayout.newTab().setText("Gym"));
        tabLayout.addTab(tabLayout.newTab().setText("Pokestop"));
        tabLayout.addTab(tabLayout.newTab().setText("Pokemon"));


        // Only the tab text decides the kind; onTabReselected is empty, so tapping the Pokemon tab
        // again does not reopen the picker after a choice.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                Log.d(TAG, "onTabSelected: tab.getText().toString() : " + tab.getText().toString());
                if (tab.getText().toString().equalsIgnoreCase("Gym")) {
                    selected = "gym";
                } else if (tab.getText().toString().equalsIgnoreCase("Pokestop")) {
                    selected = "pokestop";
                } else if (tab.getText().toString().equalsIgnoreCase("Pokemon")) {
                    // Clearing the kind forces a pick from the list; an empty value is rejected by
                    // the create button while this tab is active.
                    selected = "";
                    createPointPokemonSv.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });


        createPointBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Location is checked first, so a missing map tap is reported even when the kind
                // is also missing.
                if (latLngSelected == null) {
                    Toast.makeText(CreatePointActivity.this, "Need to click on map to select a mark", Toast.LENGTH_SHORT).show();
                } else if (tabLayout.getSelectedTabPosition() == 2 && selected.length() == 0) {
                    Toast.makeText(CreatePointActivity.this, "Something went wrong!", Toast.LENGTH_SHORT).show();
                } else {
                    MarkModel mm = new MarkModel();
                    // Gym and pokestop are sent in the same name field, as "gym" or "pokestop".
                    mm.setPokemonName(selected);
                    mm.setLat(latLngSelected.latitude);
                    mm.setLng(latLngSelected.longitude);
                    postData(mm);
                    App.getInstance().setUpdate(true);
                }
            }
        });
        // Emptied first so only the rows built in this loop are shown.
        createPointPokemonLl.removeAllViews();
        for (int i = 0; i < App.getInstance().getPokemons().size(); i++) {
            View v = getLayoutInflater().inflate(R.layout.module_pokemon, null);
            PokemonViewHolder pokemonVH = new PokemonViewHolder(v, App.getInstance().getPokemons().get(i));
            // Anonymous listeners need a final copy of the loop index; the name is fetched from
            // the shared list when the row is tapped.
            final int finalI = i;
            pokemonVH.pokemonFl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Choosing a Pokemon hides the picker and stores its name as the kind to post.
                    createPointPokemonSv.setVisibility(View.GONE);
                    selected = App.getInstance().getPokemons().get(finalI).getName();
                }
            });
            createPointPokemonLl.addView(v);
        }
    }


    /**
     * Starts at most one post at a time: a call made while the current task is still fetching is
     * ignored. The button is disabled for the request and re-enabled only on error or unauthorized
     * replies; on success the activity finishes.
     */
    public void postData(MarkModel mm) {
        if (postPokemonTask == null || !postPokemonTask.isFetching()) {
            if (createPointBtn != null) {
                createPointBtn.setEnabled(false);
            }
            postPokemonTask = new PostPokemonTask(mm, new APIAsync.ASyncListener<String>() {

                @Override
                public void onSuccess(String result) {
                    // Callbacks are wrapped in runOnUiThread so toasts and button changes happen
                    // on the main thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(CreatePointActivity.this, "Your marker is now created. Thank you!", Toast.LENGTH_SHORT).show();
                        }
                    });
                    // The button is not re-enabled here because the screen closes after a
                    // successful post.
                    finish();
                }

                @Override
                public void onAlways() {

                }

                @Override
                public void onError(int code) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(CreatePointActivity.this, "Oh no, something happened. Try again pls.", Toast.LENGTH_SHORT).show();
                            if (createPointBtn != null) {
                                createPointBtn.setEnabled(true);
                            }
                        }
                    });
                }

                @Override
                public void onUnAuthorized(int code) {
                    // An unauthorized reply is handled the same way as any other error: the user
                    // sees a toast and can try again.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(CreatePointActivity.this, "Oh no, something happened. Try again pls.", Toast.LENGTH_SHORT).show();
                            if (createPointBtn != null) {
                                createPointBtn.setEnabled(true);
                            }
                        }
                    });
                }

            });

            postPokemonTask.execute();
        }
    }

    /**
     * Must run after mMap is set; it is called only from onMapReady.
     */
    public void setData() {
        mMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // Clearing first keeps a single marker on the map, so the latest tap replaces the
                // previous choice.
                mMap.clear();
                BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(R.drawable.ic_location);
                MarkerOptions mo = new MarkerOptions()
                        .position(latLng)
                        .title("Marker")
                        .icon(icon);

                mMap.addMarker(mo);
                Log.d(TAG, "onMapClick: " + latLng.latitude + " . " + latLng.longitude);
                latLngSelected = latLng;
            }
        });
    }


    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;

        // From M onward, the my-location layer is enabled only once permission is granted;
        // otherwise onRequestPermissionsResult enables it later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                mMap.setMyLocationEnabled(true);
            }
        } else {
            mMap.setMyLocationEnabled(true);
        }
        setData();
    }


    /**
     * Returns true only when permission is already held; otherwise both branches send the same
     * request, and the answer comes back in onRequestPermissionsResult.
     */
    public boolean checkLocationPermission() {
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {

            // Asking user if explanation is needed
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.ACCESS_FINE_LOCATION)) {

                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        MY_PERMISSIONS_REQUEST_LOCATION);


            } else {
                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        MY_PERMISSIONS_REQUEST_LOCATION);
            }
            return false;
        } else {
            return true;
        }
    }

    /**
     * The permission answer can arrive before the map is ready, hence the mMap null check below.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_LOCATION: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // Permission was granted.
                    if (ContextCompat.checkSelfPermission(this,
                            Manifest.permission.ACCESS_FINE_LOCATION)
                            == PackageManager.PERMISSION_GRANTED && mMap != null) {

                        // Show the my-location layer on the map.
                        mMap.setMyLocationEnabled(true);
                        Log.d(TAG, "Set My location");
                    }

                } else {

                    // Permission denied.
                    Toast.makeText(this, "Permission denied", Toast.LENGTH_LONG).show();
                }
            }
        }
    }
}

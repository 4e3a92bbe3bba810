/*
 * Shows a Google map of reported points, with controls that narrow which points are fetched. The
 * time buttons (through setSort), the gym, pokestop and reset buttons, picker tiles, and a resume
 * with the app-wide update flag set all clear the map and call getDataSortLatLng. Camera moves and
 * onMapReady call it without clearing. getDataSortLatLng builds a background task from the shared
 * fields sort, pokemonSelected and the four bound coordinates, and its success callback redraws
 * through drawMap. mMap stays null until onMapReady, so every map call made before then is
 * guarded.
 */
package com.welrodor.pokemap;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.welrodor.pokemap.util.APIAsync;
import com.welrodor.pokemap.util.DateUtils;
import com.welrodor.pokemap.util.GetPokemonsSortLngLatTask;
import com.welrodor.pokemap.util.GetPokemonsSortTask;
import com.welrodor.pokemap.util.GetPokemonsTask;

import java.util.ArrayList;

public class MapsActivity extends FragmentActivity implements OnMapReadyCallback {

    public static final String TAG = MapsActivity.class.getName();

    /**
     * Null until onMapReady runs; every use in this class checks for null first, because clicks,
     * resume and task callbacks can happen before the map is ready.
     */
    private GoogleMap mMap;
    FrameLayout pokemonLargeFl;
    LinearLayout pokemonLargeLl;
    TextView sort1hTv, sort4hTv, sort24hTv, sort7dTv, resetTv;
    LinearLayout pokemonsLl;
    ScrollView pokemonsSv;
    ImageView createPointIv;
    ImageButton sortIb, sortGymIb, sortPokestopIb;
    /**
     * Time window sent with each request: "1", "4" or "24" for the hour buttons, "7" for the 7d
     * button. It starts at "7", the label that the layout highlights.
     */
    String sort = "7";
    /**
     * Filter sent with each request: "all", "gym", "pokestop", or the name of a pokemon picked in
     * the overlay grid. It must be set before getDataSortLatLng runs, since the task reads it at
     * construction.
     */
    String pokemonSelected = "all";
    /**
     * Non-null during the 2000 ms after a handled camera change; while it is set, further camera
     * changes are ignored.
     */
    Handler deBouncer;
    /**
     * Visible map bounds sent with each request; they keep the onCreate defaults until the first
     * handled camera change.
     */
    double swLat, swLng, neLat, neLng;
    GetPokemonsTask getPokemonsTask;
    GetPokemonsSortTask getPokemonsSortTask;
    /**
     * The latest request; it is kept so getDataSortLatLng can skip starting another while this one
     * reports isFetching.
     */
    GetPokemonsSortLngLatTask getPokemonsSortLngLatTask;
    private LatLng latLngSelected;
    ProgressBar mapsPb;
    /**
     * Request code that onRequestPermissionsResult matches to recognise the location permission
     * reply.
     */
    public static final int MY_PERMISSIONS_REQUEST_LOCATION = 99;

    // Ads
    AdView mAdView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps);

        // Sets the name of the current screen. This name value is used for your screen view hits
        App.getInstance().getmTracker().setScreenName("MapsActivity");
        // Sends a screen view hit
        App.getInstance().getmTracker().send(new HitBuilders.ScreenViewBuilder().build());

        // Sets default mapboundaries
        swLat = -100.0;
        // These lie outside the valid ranges of ±90 latitude and ±180 longitude, and any request
        // made before the first handled camera change sends them as they are.
        swLng = 200.0;
        neLat = 100.0;
        neLng = -200.0;

        // Initializes Mobile Ads
        MobileAds.initialize(getApplicationContext(), "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX");

        pokemonLargeLl = (LinearLayout) findViewById(R.id.activity_maps_pokemons_large_ll);
        pokemonLargeFl = (FrameLayout) findViewById(R.id.activity_maps_pokemons_large_fl);
        sort1hTv = (TextView) findViewById(R.id.activity_maps_1h_tv);
        sort4hTv = (TextView) findViewById(R.id.activity_maps_4h_tv);
        sort24hTv = (TextView) findViewById(R.id.activity_maps_24h_tv);
        sort7dTv = (TextView) findViewById(R.id.activity_maps_7d_tv);
        sortIb = (ImageButton) findViewById(R.id.activity_maps_sort_ib);
        sortGymIb = (ImageButton) findViewById(R.id.activity_maps_sort_gym_ib);
        sortPokestopIb = (ImageButton) findViewById(R.id.activity_maps_sort_pokestop_ib);
        pokemonsLl = (LinearLayout) findViewById(R.id.activity_maps_pokemons_ll);
        pokemonsSv = (ScrollView) findViewById(R.id.activity_maps_pokemons_sv);
        mapsPb = (ProgressBar) findViewById(R.id.activity_maps_pb);

        // Set the progressbar color
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // setProgressTintList exists only from API 21, hence the version check.
            mapsPb.setProgressTintList(ColorStateList.valueOf(Color.WHITE));
        }

        sortGymIb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The gym button hides the scroll list, shows ic_unknown on the picker button and
                // clears the map before the "gym" filter is applied below.
                pokemonSelected = "all";
                pokemonsSv.setVisibility(View.GONE);
                Drawable myDrawable = view.getContext().getResources().getDrawable(R.drawable.ic_unknown);
                sortIb.setImageDrawable(myDrawable);

                // Clear the map
                if (mMap != null) {
                    mMap.clear();
                }

                // Get data from API
                pokemonSelected = "gym";
                // pokemonSelected was set to "gym" just above, so this request carries that filter
                // with the current time window and bounds.
                getDataSortLatLng();
            }
        });

        sortPokestopIb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                pokemonSelected = "all";
                pokemonsSv.setVisibility(View.GONE);
                Drawable myDrawable = view.getContext().getResources().getDrawable(R.drawable.ic_unknown);
                sortIb.setImageDrawable(myDrawable);

                // Clear the map
                if (mMap != null) {
                    mMap.clear();
                }

                // Get data from API
                pokemonSelected = "pokestop";
                // Same sequence as the gym button, but the request carries the "pokestop" filter.
                getDataSortLatLng();
            }
        });

        resetTv = (TextView) findViewById(R.id.activity_maps_reset_tv);
        resetTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Reset sort
                pokemonSelected = "all";
                // Reset returns the filter to "all" but keeps the current time window in sort.
                pokemonsSv.setVisibility(View.GONE);
                Drawable myDrawable = v.getContext().getResources().getDrawable(R.drawable.ic_unknown);
                sortIb.setImageDrawable(myDrawable);

                // Clear the map
                if (mMap != null) {
                    mMap.clear();
                }

                // Get data from API
                getDataSortLatLng();
            }
        });


        sort1hTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each time label passes its window value to setSort, which highlights the label
                // and refetches.
                setSort("1");
            }
        });

        sort4hTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSort("4");
            }
        });

        sort24hTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSort("24");
            }
        });

        sort7dTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSort("7");
            }
        });

        // Check location permission
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Runtime permission requests exist only from API 23; on older versions the permission
            // is granted at install, and onMapReady enables the location layer directly.
            checkLocationPermission();
        }

        createPointIv = (ImageView) findViewById(R.id.activity_map_ib);
        createPointIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // On return, onResume refetches only if the app-wide update flag is set.
                Intent myIntent = new Intent(MapsActivity.this, CreatePointActivity.class);
                MapsActivity.this.startActivity(myIntent);

            }
        });

        mAdView = (AdView) findViewById(R.id.fragment_home_adview);
        loadAdView();

        // Obtain the SupportMapFragment and get notified when the map is ready to be used.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // onMapReady is called later on this activity; until then mMap is null.
        mapFragment.getMapAsync(this);

        sortIb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The picker button only toggles the overlay grid of pokemon tiles; choosing a
                // tile is what changes the filter.
                if (pokemonLargeFl.getVisibility() == View.VISIBLE) {
                    pokemonLargeFl.setVisibility(View.GONE);
                }
                else {
                    pokemonLargeFl.setVisibility(View.VISIBLE);
                }

            }
        });

        // Get all pokemons active
        pokemonLargeLl.removeAllViews();
        // Builds one tile per entry of the app's pokemon list, each bound by PokemonViewHolder and
        // given a click handler that filters on that pokemon.
        for (int i = 0; i < App.getInstance().getPokemons().size(); i++) {
            View v = getLayoutInflater().inflate(R.layout.module_pokemon, null);
            PokemonViewHolder pokemonVH = new PokemonViewHolder(v, App.getInstance().getPokemons().get(i));

            // The anonymous listener needs an effectively final copy of the loop index; the name
            // is read from the list by this index at click time.
            final int finalI = i;

            pokemonVH.pokemonFl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    pokemonLargeFl.setVisibility(View.GONE);

                    if (mMap != null) {
                        mMap.clear();
                    }

                    // The tapped tile's pokemon name becomes the filter, and the overlay was
                    // hidden above before the refetch.
                    pokemonSelected = App.getInstance().getPokemons().get(finalI).getName();
                    getDataSortLatLng();
                }
            });

            pokemonLargeLl.addView(v);

        }

        // Tapping the overlay frame outside a tile closes it and leaves the filter unchanged.
        pokemonLargeFl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pokemonLargeFl.setVisibility(View.GONE);
            }
        });

    }

    /**
     * Greys all four labels, accents the one matching sortP, stores sortP and refetches on a
     * cleared map. A value other than "1", "4", "24" or "7" leaves every label grey but is still
     * stored and sent.
     */
    public void setSort(String sortP) {

        sort1hTv.setTextColor(getResources().getColor(R.color.grey));
        sort4hTv.setTextColor(getResources().getColor(R.color.grey));
        sort24hTv.setTextColor(getResources().getColor(R.color.grey));
        sort7dTv.setTextColor(getResources().getColor(R.color.grey));

        if (sortP.equalsIgnoreCase("1")) {
            sort1hTv.setTextColor(getResources().getColor(R.color.colorAccent));
        } else if (sortP.equalsIgnoreCase("4")) {
            sort4hTv.setTextColor(getResources().getColor(R.color.colorAccent));
        } else if (sortP.equalsIgnoreCase("24")) {
            sort24hTv.setTextColor(getResources().getColor(R.color.colorAccent));
        } else if (sortP.equalsIgnoreCase("7")) {
            sort7dTv.setTextColor(getResources().getColor(R.color.colorAccent));
        }

        sort = sortP;

        // Clear the map
        if (mMap != null) {
            mMap.clear();
        }

        // Get data from API
        getDataSortLatLng();

    }

    private void loadAdView() {
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    @Override
    public void onPause() {
        if (mAdView != null) {
            // Pauses the ad view along with the activity; onResume and onDestroy handle the
            // matching resume and destroy.
            mAdView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mAdView != null) {
            mAdView.resume();
        }

        // Check if the map needs to be refreshed
        if (App.getInstance().isUpdate()) {
            // The flag is cleared before the fetch, so each time it is set causes one refresh
            // here.
            App.getInstance().setUpdate(false);

            // Clear the map
            if (mMap != null) {
                mMap.clear();
            }

            // Get data from API
            getDataSortLatLng();

        }

    }

    /**
     * Called before the activity is destroyed.
     */
    @Override
    public void onDestroy() {
        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroy();
    }


    /**
     * Starts a fetch unless the previous task still reports isFetching. A call made while it is
     * fetching is dropped, not queued, so a filter or bounds change made mid-request is fetched
     * only when a later trigger arrives.
     */
    public void getDataSortLatLng() {

        Log.d(TAG, "getDataSortLatLng: 0.");

        // Skip while a request is still running
        if (getPokemonsSortLngLatTask == null || !getPokemonsSortLngLatTask.isFetching()) {

            Log.d(TAG, "getDataSortLatLng: 1.");

            // Start progressbar
            if (mapsPb != null) {
                // Shown here and hidden again in onAlways.
                mapsPb.setVisibility(View.VISIBLE);
            }

            getPokemonsSortLngLatTask = new GetPokemonsSortLngLatTask(sort, swLat, swLng, neLat, neLng, 1, pokemonSelected, new APIAsync.ASyncListener<ArrayList<MarkModel>>()  {
                @Override
                public void onSuccess(ArrayList<MarkModel> result) {

                    // Clear the map
                    if (mMap != null) {
                        // Clearing again before drawing replaces the previous markers, so the
                        // results of consecutive requests don't pile up on the map.
                        mMap.clear();
                    }

                    drawMap(result);

                    Log.d(TAG, "getDataSortLatLng: 2. size: " + result.size());

                }

                @Override
                public void onError(int code) {
                    Log.d(TAG, "getDataSortLatLng: 3.");

                }

                @Override
                public void onUnAuthorized(int code) {
                    Log.d(TAG, "getDataSortLatLng: 4.");

                }

                @Override
                public void onAlways() {
                    Log.d(TAG, "getDataSortLatLng: 5.");

                    // Stop progressbar
                    if (mapsPb != null) {
                        // Hides the progress bar shown when this request started.
                        mapsPb.setVisibility(View.GONE);
                    }

                }
            });
            getPokemonsSortLngLatTask.execute();
        }

    }

    /**
     * Adds one marker per result, returning without drawing if the map isn't ready. The icon is
     * found by scanning every entry of getPokemonsAllTypes. When an entry's name contains the
     * result's pokemon name and its image is "ic_pokestop" or "ic_gym", that drawable is used;
     * otherwise the marker keeps ic_unknown_white. When several entries match, the last one
     * scanned wins. For example, a result named "gym" matched by an entry named "gym" with image
     * "ic_gym" is drawn with ic_gym, while a result named after an ordinary pokemon keeps
     * ic_unknown_white even when its name matches an entry.
     */
    public void drawMap(ArrayList<MarkModel> result) {

        if (mMap == null) {
            return;
        }

        for (int i = 0; i < result.size(); i++) {

            int drawResourceId = R.drawable.ic_unknown_white;

            for (int j = 0; j < App.getInstance().getPokemonsAllTypes().size(); j++) {

                if (App.getInstance().getPokemonsAllTypes().get(j).getName().contains(result.get(i).getPokemonName())) {

                    if (App.getInstance().getPokemonsAllTypes().get(j).getImage().equalsIgnoreCase("ic_pokestop") || App.getInstance().getPokemonsAllTypes().get(j).getImage().equalsIgnoreCase("ic_gym")) {
                        drawResourceId = getResources().getIdentifier(App.getInstance().getPokemonsAllTypes().get(j).getImage(), "drawable", getPackageName());
                    }

                }

            }

            // The marker title pairs the pokemon name with the time since creation, formatted by
            // DateUtils.
            LatLng location = new LatLng(result.get(i).getLat(), result.get(i).getLng());

            BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(drawResourceId);
            MarkerOptions markerOptions = new MarkerOptions()
                    .position(location)
                    .title(result.get(i).getPokemonName() + " (" + DateUtils.toTimeSincePretty(result.get(i).getCreated()) + ")")
                    .icon(icon);
            mMap.addMarker(markerOptions);

        }

    }

    /**
     * Manipulates the map once available.
     * This callback is triggered when the map is ready to be used.
     * Enables the location layer, listens for camera changes and loads the markers.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;

        // The location layer needs a granted fine-location permission from API 23 on. If it isn't
        // granted yet, onRequestPermissionsResult enables the layer once the user allows it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

           if (ContextCompat.checkSelfPermission(this,
                   Manifest.permission.ACCESS_FINE_LOCATION)
                   == PackageManager.PERMISSION_GRANTED) {

               mMap.setMyLocationEnabled(true);
           }

        } else {
            mMap.setMyLocationEnabled(true);
        }

        mMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {

            @Override
            public void onCameraChange(CameraPosition cameraPosition) {

                Log.d(TAG, "onCameraChange: 0.");

                // Debounce: the first camera change starts a 2000 ms window and fetches; changes
                // inside the window are ignored. For example, changes at 0 s and 2.1 s both fetch,
                // but one at 1.5 s does not. A camera that comes to rest inside the window is not
                // fetched until it moves again.
                if(deBouncer != null) {
                    Log.d(TAG, "onCameraChange: Debouncer is on");
                }else{
                    deBouncer = new Handler();
                    deBouncer.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            deBouncer = null;
                        }
                    }, 2000);

                    if(mMap != null) {

                        Log.d(TAG, "onCameraChange: 1.");

                        Projection proj = mMap.getProjection();

                        if(proj != null) {
                            Log.d(TAG, "onCameraChange: 2.");

                            // Stores the visible region's corners, so the request below and any
                            // later refetch use the area now on screen.
                            swLat = proj.getVisibleRegion().latLngBounds.southwest.latitude;
                            swLng = proj.getVisibleRegion().latLngBounds.southwest.longitude;
                            neLat = proj.getVisibleRegion().latLngBounds.northeast.latitude;
                            neLng = proj.getVisibleRegion().latLngBounds.northeast.longitude;

                            getDataSortLatLng();

                            Log.d(TAG, "onCameraChange: 3.");

                        }
                    }

                }
            }
        });

        // Get data from API
        getDataSortLatLng();

    }

    /**
     * Returns true when fine location is already granted. Otherwise both branches send the same
     * permission request, the method returns false, and the user's answer arrives in
     * onRequestPermissionsResult.
     */
    public boolean checkLocationPermission() {
        boolean status;
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {

            // Should we show an explanation?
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
            status = false;
        } else {
            status = true;

        }
        return status;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Only replies with MY_PERMISSIONS_REQUEST_LOCATION are handled. On a grant the location
        // layer is enabled if the map exists; otherwise onMapReady enables it itself, because it
        // checks the permission there.
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_LOCATION: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Permission was granted, show the user's location on the map.
                    if (mMap != null && ContextCompat.checkSelfPermission(this,
                            Manifest.permission.ACCESS_FINE_LOCATION)
                            == PackageManager.PERMISSION_GRANTED) {
                        mMap.setMyLocationEnabled(true);
                        Log.d(TAG, "Set My location");
                    }
                } else {
                    // Permission denied
                    Toast.makeText(this, "Permission denied", Toast.LENGTH_LONG).show();
                }
                return;
            }
        }
    }



}

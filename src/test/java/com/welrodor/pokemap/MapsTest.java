/*
 * Checks the map screen against the MockWebServer: the first load and the markers drawn from its
 * answer, the filter controls and the path each one requests, and the bounds sent after a drag.
 * Each path has the form sort/window/swLat/swLng/neLat/neLng/zoom/kind. tap() queues an empty
 * answer, clicks, reads the path and waits for the task. The next step therefore starts with no
 * request in flight.
 */
package com.welrodor.pokemap;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.model.MarkerOptions;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class MapsTest extends AppTest {

    /**
     * The bounds and zoom sent at the starting camera: south-west lat -100 and lng 200, north-east
     * lat 100 and lng -200, then zoom 1.0.
     */
    private static final String WORLD = "/-100.0/200.0/100.0/-200.0/1.0/";

    @Test
    public void mapDrawsOneMarkerAMarkOfTheFirstWindowAndBounds() throws Exception {
        // 73 hours back is 3 days and 1 hour, which the titles below label as 3 days; the text
        // uses the server's date format.
        String threeDaysAgo = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                .format(new Date(System.currentTimeMillis() - TimeUnit.HOURS.toMillis(73)));
        MapsActivity maps = openMap();
        // The progress bar shows while the first request waits and is hidden once the task has
        // told its listener.
        assertEquals(View.VISIBLE, maps.mapsPb.getVisibility());
        // A null created date gives the title Just now, and a name other than gym or pokestop gets
        // the unknown icon, as asserted below.
        answer(200, "[{\"pokemon\": \"gym\", \"lat\": 1.5, \"lng\": 2.5, \"created\": \"" + threeDaysAgo + "\"},"
                + " {\"pokemon\": \"pokestop\", \"lat\": 3, \"lng\": 4, \"created\": null},"
                + " {\"pokemon\": \"Pikachu\", \"lat\": -5, \"lng\": -6, \"created\": \"" + threeDaysAgo + "\"}]");
        assertEquals("/pokemap/sort/7" + WORLD + "all", request().getPath());
        waitFor(maps.getPokemonsSortLngLatTask);
        assertEquals(View.GONE, maps.mapsPb.getVisibility());

        // Markers come out in the answer's order, one for each mark.
        List<MarkerOptions> markers = map(maps).getMarkers();
        assertEquals(3, markers.size());
        assertEquals("gym (3 days)", markers.get(0).getTitle());
        assertEquals(R.drawable.ic_gym, markers.get(0).getIcon().getResourceId());
        assertEquals(1.5, markers.get(0).getPosition().latitude, 0);
        assertEquals(2.5, markers.get(0).getPosition().longitude, 0);
        assertEquals("pokestop (Just now)", markers.get(1).getTitle());
        assertEquals(R.drawable.ic_pokestop, markers.get(1).getIcon().getResourceId());
        assertEquals("Pikachu (3 days)", markers.get(2).getTitle());
        assertEquals(R.drawable.ic_unknown_white, markers.get(2).getIcon().getResourceId());
    }

    @Test
    public void filtersReloadWithTheirWindowKindOrNameOneRequestAtATime() throws Exception {
        MapsActivity maps = openMap();
        // Tapped while the first request waits for its answer: dropped.
        maps.sort1hTv.performClick();
        answer(200, "[]");
        waitFor(maps.getPokemonsSortLngLatTask);
        // Only the first load reached the server; the dropped tap queued nothing, so the next
        // tap's answer meets its own request.
        assertEquals(1, server.getRequestCount());
        assertEquals("/pokemap/sort/7" + WORLD + "all", request().getPath());

        TextView[] labels = {maps.sort1hTv, maps.sort4hTv, maps.sort24hTv, maps.sort7dTv};
        // The window each label sends, in the order of labels: 1, 4 and 24 hours, then 7 for the
        // week.
        String[] windows = {"1", "4", "24", "7"};
        // After each tap, exactly the tapped window label has the accent colour.
        int accent = maps.getResources().getColor(R.color.colorAccent);
        for (int i = 0; i < labels.length; i++) {
            assertEquals("/pokemap/sort/" + windows[i] + WORLD + "all", tap(maps, labels[i]));
            for (TextView label : labels) {
                assertEquals(label == labels[i], label.getCurrentTextColor() == accent);
            }
        }
        // After the loop the 7-day window is still selected. The gym and pokestop buttons keep
        // that window and change only the kind, and reset sets the kind back to all.
        assertEquals("/pokemap/sort/7" + WORLD + "gym", tap(maps, maps.sortGymIb));
        assertEquals("/pokemap/sort/7" + WORLD + "pokestop", tap(maps, maps.sortPokestopIb));
        assertEquals("/pokemap/sort/7" + WORLD + "all", tap(maps, maps.resetTv));

        maps.sortIb.performClick();
        assertEquals(View.VISIBLE, maps.pokemonLargeFl.getVisibility());
        // Child 121 of the large list is Mr. Mime; its name goes into the path with the space
        // percent-encoded, and the pick closes the list.
        View mrMime = ((ViewGroup) maps.pokemonLargeLl).getChildAt(121);
        assertEquals("/pokemap/sort/7" + WORLD + "Mr.%20Mime", tap(maps, mrMime));
        assertEquals(View.GONE, maps.pokemonLargeFl.getVisibility());
    }

    @Test
    public void panSendsTheNewBoundsAndCameraChangesWithinTwoSecondsAreIgnored() throws Exception {
        MapsActivity maps = openAnsweredMap();
        View surface = mapFragment(maps).getView();
        assertTrue(surface.getWidth() > 0);

        // A drag to the left by a quarter of the width shows a quarter more of the east.
        answer(200, "[]");
        // With the whole world 360 degrees wide, a quarter of the width is 90 degrees, so the view
        // spans longitude -90 to 270; latitudes come back as -85 and 85.
        touch(surface, surface.getWidth() / 2f, 10, -surface.getWidth() / 4f, 0);
        assertBounds(request().getPath(), -85, -90, 85, 270);
        waitFor(maps.getPokemonsSortLngLatTask);

        // The same drag right after the first lands within two seconds of the last load, so no
        // task starts and no request is sent.
        touch(surface, surface.getWidth() / 2f, 10, -surface.getWidth() / 4f, 0);
        assertFalse(maps.getPokemonsSortLngLatTask.isFetching());

        // Moves the main looper's clock on by two seconds, past the quiet period, so the next drag
        // loads again.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        answer(200, "[]");
        touch(surface, surface.getWidth() / 2f, 10, -surface.getWidth() / 4f, 0);
        // The ignored drag still moved the camera by 90 degrees, so this third one gives 90 to
        // 450, that is -90 to 270 plus 180.
        assertBounds(request().getPath(), -85, 90, 85, 450);
    }

    private String tap(MapsActivity maps, View view) throws Exception {
        answer(200, "[]");
        view.performClick();
        String path = request().getPath();
        waitFor(maps.getPokemonsSortLngLatTask);
        return path;
    }

    /**
     * Splitting on slashes gives an empty first part, then pokemap, sort and the window, so the
     * bounds sit at indices 4 to 7; each is compared within 1e-6.
     */
    private static void assertBounds(String path, double swLat, double swLng, double neLat, double neLng) {
        String[] parts = path.split("/");
        assertEquals(swLat, Double.parseDouble(parts[4]), 1e-6);
        assertEquals(swLng, Double.parseDouble(parts[5]), 1e-6);
        assertEquals(neLat, Double.parseDouble(parts[6]), 1e-6);
        assertEquals(neLng, Double.parseDouble(parts[7]), 1e-6);
    }
}

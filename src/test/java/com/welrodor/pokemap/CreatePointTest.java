/*
 * Drives the mark-making screen through Robolectric against the MockWebServer that AppTest starts.
 * Each test taps the map surface, picks a tab or a pokemon and presses the create button. It then
 * checks the request the server recorded, the toast and whether the screen finishes. The first
 * test also goes back to the map and checks its reload request. The last test walks both map
 * screens through a denied and then a granted location permission.
 */
package com.welrodor.pokemap;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.view.View;

import com.google.android.gms.maps.model.MarkerOptions;
import com.squareup.okhttp.mockwebserver.RecordedRequest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CreatePointTest extends AppTest {

    @Test
    public void createPostsThePickedPokemonAtTheTappedPointAndTheMapReloads() throws Exception {
        // openAnsweredMap has already taken and answered the map's first request, so the requests
        // read below are only the post and the reload.
        MapsActivity maps = openAnsweredMap();
        maps.findViewById(R.id.activity_map_ib).performClick();
        CreatePointActivity create = next(maps, CreatePointActivity.class);
        idle();

        // A tap a quarter down the middle of the world map.
        View surface = mapFragment(create).getView();
        // The coordinates this tap resolves to, lat 42.5 and lng 0.0, are the ones asserted in the
        // posted body below.
        touch(surface, surface.getWidth() / 2f, surface.getHeight() / 4f, 0, 0);
        List<MarkerOptions> markers = map(create).getMarkers();
        assertEquals(1, markers.size());
        // Before any kind is picked, the tapped point is drawn as a single marker with the
        // location icon.
        assertEquals(R.drawable.ic_location, markers.get(0).getIcon().getResourceId());

        // Tab index 2 opens the pokemon list; index 1 is the pokestop tab, as the second test's
        // posted body shows.
        create.tabLayout.getChildAt(2).performClick();
        assertEquals(View.VISIBLE, create.createPointPokemonSv.getVisibility());
        // Child 121 is Mr. Mime, the 122nd of the 151 pokemons that StartTest checks; picking it
        // hides the list again.
        create.createPointPokemonLl.getChildAt(121).performClick();
        assertEquals(View.GONE, create.createPointPokemonSv.getVisibility());

        answer(200, "");
        create.createPointBtn.performClick();
        RecordedRequest post = request();
        assertEquals("POST", post.getMethod());
        assertEquals("/pokemap/create", post.getPath());
        // The name is percent-encoded, with its space as %20, and the coordinates are written as
        // doubles, so 0 becomes 0.0.
        assertEquals("pokemon=Mr.%20Mime&lat=42.5&lng=0.0", post.getBody().readUtf8());
        // The toast and the finish are checked only after waitFor has run the main looper until
        // the post task told its listener.
        waitFor(create.postPokemonTask);
        assertEquals("Your marker is now created. Thank you!", ShadowToast.getTextOfLatestToast());
        assertTrue(create.isFinishing());

        answer(200, "[]");
        // onResume is called directly, as on the return from the create screen; the map reloads
        // with the 7-day window, the world bounds, zoom 1.0 and kind all, and the update flag
        // reads false afterwards.
        maps.onResume();
        assertEquals("/pokemap/sort/7/-100.0/200.0/100.0/-200.0/1.0/all", request().getPath());
        assertFalse(App.getInstance().isUpdate());
    }

    @Test
    public void createRefusesWithoutAPointOrAPokemonAndComesBackFromAFailedPost() throws Exception {
        // Started on its own, without the map before it, so only this screen's posts can reach the
        // server.
        CreatePointActivity create = Robolectric.setupActivity(CreatePointActivity.class);
        idle();
        create.createPointBtn.performClick();
        // With no tapped point, pressing create only shows this toast.
        assertEquals("Need to click on map to select a mark", ShadowToast.getTextOfLatestToast());

        touch(mapFragment(create).getView(), 10, 10, 0, 0);
        create.tabLayout.getChildAt(2).performClick();
        create.createPointBtn.performClick();
        // A point with the list tab open but no pokemon picked gives a generic error toast, and
        // neither refusal sends a request.
        assertEquals("Something went wrong!", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.getRequestCount());

        create.tabLayout.getChildAt(1).performClick();
        create.createPointBtn.performClick();
        // The pokestop tab needs no pick, so this press posts at once, and the button stays
        // disabled while the post waits.
        assertFalse(create.createPointBtn.isEnabled());
        // Tapped again while the post waits for its answer: dropped.
        create.createPointBtn.performClick();
        // MockWebServer holds the post until a response is queued, so the second tap above came
        // while the post was still waiting; the count of 1 below shows that tap sent nothing.
        answer(500, "");
        waitFor(create.postPokemonTask);
        assertEquals(1, server.getRequestCount());
        assertTrue(request().getBody().readUtf8().startsWith("pokemon=pokestop&"));
        // A failed post shows this toast, enables the button again and leaves the screen open for
        // another try.
        assertEquals("Oh no, something happened. Try again pls.", ShadowToast.getTextOfLatestToast());
        assertTrue(create.createPointBtn.isEnabled());
        assertFalse(create.isFinishing());

        // Closing is the way out when no mark was created.
        create.closeBtn.performClick();
        assertTrue(create.isFinishing());
    }

    @Test
    public void bothMapScreensAskForLocationAndShowItOnlyWhenGranted() {
        // This answer is for openMap's first request, which this test neither reads nor waits for.
        answer(200, "[]");
        Activity[] screens = {openMap(), Robolectric.setupActivity(CreatePointActivity.class)};
        String[] fine = {Manifest.permission.ACCESS_FINE_LOCATION};
        for (Activity screen : screens) {
            idle();
            // Each screen asks for fine location as soon as it is set up.
            assertEquals(fine[0], shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
            // The result is handed to the screen directly, with request code 99; a denial shows a
            // toast and leaves the my-location layer off.
            screen.onRequestPermissionsResult(99, fine, new int[]{PackageManager.PERMISSION_DENIED});
            assertEquals("Permission denied", ShadowToast.getTextOfLatestToast());
            assertFalse(map(screen).isMyLocationEnabled());
        }
        // The permission is granted on the application, and granted results are then reported to
        // both screens; the my-location layer then turns on in each.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(fine);
        for (Activity screen : screens) {
            screen.onRequestPermissionsResult(99, fine, new int[]{PackageManager.PERMISSION_GRANTED});
            assertTrue(map(screen).isMyLocationEnabled());
        }
    }
}

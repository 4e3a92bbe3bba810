package com.welrodor.pokemap;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.squareup.okhttp.mockwebserver.MockResponse;
import com.squareup.okhttp.mockwebserver.MockWebServer;
import com.squareup.okhttp.mockwebserver.RecordedRequest;
import com.welrodor.pokemap.util.APIAsync;
import com.welrodor.pokemap.util.DisclaimerManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the app's tests share: a MockWebServer that the app is pointed at through pokemap.url, and
 * the host's part of starting screens, tapping and waiting.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected MockWebServer server;

    @Before
    public void startServer() throws Exception {
        server = new MockWebServer();
        server.start();
        // Api.url() reads this on every call, so each task made after this point talks to this
        // server.
        System.setProperty("pokemap.url", server.url("/pokemap/").toString());
    }

    @After
    public void stopServer() throws Exception {
        // Cleared after each test, so no later test keeps this server's address or one a test set
        // itself.
        System.clearProperty("pokemap.url");
        server.shutdown();
    }

    protected void answer(int code, String body) {
        server.enqueue(new MockResponse().setResponseCode(code).setBody(body));
    }

    protected RecordedRequest request() throws InterruptedException {
        // takeRequest gives null after the timeout, so a request that was never sent fails here
        // instead of hanging.
        RecordedRequest request = server.takeRequest(10, TimeUnit.SECONDS);
        assertNotNull("the app sent no request", request);
        return request;
    }

    protected static void idle() {
        // onPostExecute and other posted work run only when the main looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the task has told its listener. */
    protected static void waitFor(APIAsync<?> task) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (task.isFetching()) {
            if (System.currentTimeMillis() > end) {
                fail("no answer from the task");
            }
            // doInBackground runs on another thread. This loop lets it finish, then idles so its
            // onPostExecute can clear fetching.
            Thread.sleep(5);
            idle();
        }
    }

    /** Starts, as the system would, the activity that the app asked for last. */
    static <T extends Activity> T next(Activity from, Class<T> expected) {
        // This takes the intent off the queue, so a second call sees the next start or null.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity was started", intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** A start with the disclaimer accepted: the map that the splash opens, its first request sent. */
    static MapsActivity openMap() {
        // The stored flag sends the splash to the map instead of the disclaimer.
        DisclaimerManager.saveDisclaimer(App.getInstance());
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        MapsActivity maps = next(main, MapsActivity.class);
        // This lets the map start its first load.
        idle();
        return maps;
    }

    /** openMap(), its first request answered with no marks. */
    protected MapsActivity openAnsweredMap() throws InterruptedException {
        MapsActivity maps = openMap();
        // MockWebServer holds a request until a response is queued, so answering after the request
        // is sent still works.
        answer(200, "[]");
        request();
        waitFor(maps.getPokemonsSortLngLatTask);
        return maps;
    }

    static GoogleMap map(Activity activity) {
        // A one-element array, because the callback can only write through a final reference.
        final GoogleMap[] map = new GoogleMap[1];
        mapFragment(activity).getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                map[0] = googleMap;
            }
        });
        // Lets the callback run before map[0] is read; null means it never did.
        idle();
        return map[0];
    }

    static SupportMapFragment mapFragment(Activity activity) {
        return (SupportMapFragment) activity.getFragmentManager().findFragmentById(R.id.map);
    }

    /** A finger down at x, y, moved by dx, dy (none for a tap), and lifted. */
    static void touch(View view, float x, float y, float dx, float dy) {
        // Event times 0, 10 and 20 ms keep down, move and up in order.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        // With no move, the map sees a tap rather than a drag.
        if (dx != 0 || dy != 0) {
            view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
    }
}

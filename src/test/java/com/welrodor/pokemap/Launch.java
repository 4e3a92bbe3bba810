package com.welrodor.pokemap;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of a start: Robolectric builds App and MainActivity from the manifest, runs the
 * main looper, starts each activity that the app asks for as the system would, and prints which
 * screen is showing. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void start() throws Exception {
        Activity showing = Robolectric.setupActivity(MainActivity.class);
        // Follows the chain of started screens until one starts nothing more.
        while (true) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Intent next = shadowOf(showing).getNextStartedActivity();
            if (next == null) {
                break;
            }
            // Built with the intent itself, so its extras reach the new activity.
            showing = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
        }
        // The start command reads this line to tell which screen is showing.
        System.out.println("Showing: " + showing.getClass().getSimpleName());
    }
}

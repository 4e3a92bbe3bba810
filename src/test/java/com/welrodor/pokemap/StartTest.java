/*
 * Follows the start-up path with Robolectric: the splash loads the pokemon lists, the disclaimer
 * screen stores acceptance and opens the map, and later starts skip the disclaimer. It also checks
 * that a tap on the splash and the failed ad each lead to the map, and that together they open it
 * only once.
 */
package com.welrodor.pokemap;

import android.preference.PreferenceManager;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTest {

    @Test
    public void firstStartShowsDisclaimerWhoseAcceptanceOpensTheMapNowAndOnTheNextStart() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // The list has 151 pokemons; index 24 has the image p25, one more than the index. The list
        // with all types adds gym at 151 and pokestop at 152.
        assertEquals(151, App.getInstance().getPokemons().size());
        assertEquals("p25", App.getInstance().getPokemons().get(24).getImage());
        assertEquals("Mr. Mime", App.getInstance().getPokemons().get(121).getName());
        assertEquals("ic_gym", App.getInstance().getPokemonsAllTypes().get(151).getImage());
        assertEquals("pokestop", App.getInstance().getPokemonsAllTypes().get(152).getName());
        assertFalse(App.getInstance().isDisclaimer());
        // The interstitial failed to load, which moved the splash on.
        assertTrue(main.isFinishing());
        DisclaimerActivity disclaimer = next(main, DisclaimerActivity.class);

        disclaimer.findViewById(R.id.disclaimer_btn).performClick();
        assertTrue(App.getInstance().isDisclaimer());
        // Acceptance is written under the key disclaimer in the default shared preferences, which
        // is where the next start finds it.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(disclaimer).getBoolean("disclaimer", false));
        assertTrue(disclaimer.isFinishing());
        assertEquals(MapsActivity.class.getName(),
                shadowOf(disclaimer).getNextStartedActivity().getComponent().getClassName());

        // The next start reads the stored flag and goes to the map, on the failed ad and on a tap.
        App.getInstance().setDisclaimer(false);
        // With the in-memory flag cleared and App.onCreate run again, the flag can only come from
        // the stored preference.
        App.getInstance().onCreate();
        MainActivity again = Robolectric.setupActivity(MainActivity.class);
        assertEquals(MapsActivity.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        again.findViewById(R.id.activity_main_fl).performClick();
        assertEquals(MapsActivity.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());

        // A tap before the ad has failed leaves at once, and the failure opens no second map.
        MainActivity tapped = Robolectric.buildActivity(MainActivity.class).create().get();
        // This activity was created but never started or resumed when the tap arrives.
        tapped.findViewById(R.id.activity_main_fl).performClick();
        idle();
        assertEquals(MapsActivity.class.getName(),
                shadowOf(tapped).getNextStartedActivity().getComponent().getClassName());
        // The idle above let the ad failure arrive, and it started nothing more, so the queue of
        // started activities is empty.
        assertNull(shadowOf(tapped).getNextStartedActivity());
    }
}

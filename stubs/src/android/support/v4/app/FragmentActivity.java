package android.support.v4.app;

import android.app.Activity;
import android.app.FragmentManager;

/**
 * Stand-in for the support library's FragmentActivity (Google's Maven only): the framework's
 * own Activity, whose fragment manager finds the fragments of its layout.
 */
public class FragmentActivity extends Activity {

    /**
     * Returns the framework FragmentManager, unlike the support library's own FragmentManager.
     */
    public FragmentManager getSupportFragmentManager() {
        return getFragmentManager();
    }
}

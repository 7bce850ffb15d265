package androidx.appcompat.app;

import android.app.Activity;
import android.widget.Toolbar;

/**
 * Stand-in for androidx appcompat's AppCompatDelegate, over the framework window.
 */
public class AppCompatDelegate {

    private final Activity activity;

    public AppCompatDelegate(Activity activity) {
        this.activity = activity;
    }

    /**
     * Makes the toolbar the activity's action bar (Activity.setActionBar). As with the real one,
     * the window's theme must have no action bar of its own, or this throws.
     */
    public void setSupportActionBar(Toolbar toolbar) {
        activity.setActionBar(toolbar);
    }

    /**
     * Called after setContentView. The content already sits in the framework's decor, which
     * needs no sub-decor installed, so there is nothing more to do.
     */
    public void f() {
    }
}

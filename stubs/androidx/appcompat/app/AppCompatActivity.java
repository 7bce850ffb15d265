package androidx.appcompat.app;

import android.app.Activity;
import android.app.FragmentManager;

/**
 * Stand-in for androidx appcompat's AppCompatActivity: a framework Activity whose delegate works
 * on the framework window and action bar, and whose support fragment manager is the framework's.
 */
public class AppCompatActivity extends Activity {

    private AppCompatDelegate delegate;

    public AppCompatDelegate getDelegate() {
        if (delegate == null) {
            delegate = new AppCompatDelegate(this);
        }
        return delegate;
    }

    /** The fragment manager sheets and panels are shown over. */
    public FragmentManager getSupportFragmentManager() {
        return getFragmentManager();
    }
}

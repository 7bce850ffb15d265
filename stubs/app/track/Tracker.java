package app.track;

import android.content.Context;

import java.util.HashMap;

/**
 * Stand-in for the maker's track SDK tracker: one per app code ({@link #instances}), bound to the
 * application context.
 */
public final class Tracker {
    /** Trackers by app code; callers synchronize on Tracker.class. */
    public static final HashMap<String, Tracker> instances = new HashMap<>();

    public final Context context;

    public Tracker(Context context) {
        Context applicationContext = context.getApplicationContext();
        this.context = applicationContext != null ? applicationContext : context;
    }
}

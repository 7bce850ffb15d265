package app.trackactivity;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Stand-in for the maker's track SDK activity tracker: follows which activity is in front, for
 * the page of tracked events. {@link #registered} is set by whoever registers it.
 */
public final class ActivityTracker implements Application.ActivityLifecycleCallbacks {
    public boolean registered;

    /** The class name of the resumed activity, null when none is in front. */
    public volatile String currentActivity;

    public static final class Holder {
        public static final ActivityTracker INSTANCE = new ActivityTracker();

        private Holder() {
        }
    }

    private ActivityTracker() {
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity.getClass().getName();
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (activity.getClass().getName().equals(currentActivity)) {
            currentActivity = null;
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}

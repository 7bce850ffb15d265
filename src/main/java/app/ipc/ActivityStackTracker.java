/*
 * Keeps a stack of weakly held activities in creation order, fed by lifecycleCallbacks once that
 * object is registered on an Application. Creation pushes an entry, and destruction removes the
 * newest entry that holds that same activity. Both callbacks lock the outer tracker instance, so
 * other code that reads activityStack under the same lock sees a consistent stack. The weak
 * references let an activity be garbage-collected even while its entry is still on the stack.
 */
package app.ipc;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.Stack;

public final class ActivityStackTracker {
    public final Stack<WeakReference<Activity>> activityStack = new Stack<>();
    public final LifecycleTracker lifecycleCallbacks = new LifecycleTracker();

    public final class LifecycleTracker implements Application.ActivityLifecycleCallbacks {
        @Override
        public final void onActivityCreated(Activity activity, Bundle bundle) {
            // Locks the same monitor as onActivityDestroyed, so a push cannot interleave with the
            // removal loop.
            synchronized (ActivityStackTracker.this) {
                if (null != activity) {
                    activityStack.push(new WeakReference<>(activity));
                }
            }
        }

        @Override
        public final void onActivityStarted(Activity activity) {
        }

        @Override
        public final void onActivityResumed(Activity activity) {
        }

        @Override
        public final void onActivityPaused(Activity activity) {
        }

        @Override
        public final void onActivityStopped(Activity activity) {
        }

        @Override
        public final void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        }

        @Override
        public final void onActivityDestroyed(Activity activity) {
            synchronized (ActivityStackTracker.this) {
                if (null != activity) {
                    // Remove the entry of this very activity
                    for (int i = activityStack.size() - 1; i >= 0; i--) {
                        // Scanning from the top finds the most recent matching entry first. The
                        // break right after the removal means the loop never carries on over
                        // indices that the removal has shifted.
                        try {
                            WeakReference<Activity> weakRef = activityStack.get(i);
                            if (null != weakRef) {
                                Activity activity2 = weakRef.get();
                                // Matching is by identity, so another live instance of the same
                                // class keeps its entry. Entries whose activity was collected are
                                // skipped and stay.
                                if (activity2 == activity) {
                                    // Stack.remove(int) removes by index and shifts the later
                                    // entries down.
                                    activityStack.remove(i);
                                    break;
                                }
                            }
                        } catch (Exception e) {
                            // ignored, keep searching
                        }
                    }
                }
            }
        }
    }
}

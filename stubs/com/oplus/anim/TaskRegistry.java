package com.oplus.anim;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Stand-in for the effective-animation engine's composition factory registry: the loading tasks
 * in progress by cache key, and the listeners told when that cache becomes idle (empty) or busy.
 */
public final class TaskRegistry {
    public static final HashMap<String, Object> taskCache = new HashMap<>();
    public static final List<IdleListener> idleListeners = new ArrayList<>();

    private TaskRegistry() {
    }

    public static void notifyTaskCacheIdle(boolean idle) {
        for (IdleListener listener : new ArrayList<>(idleListeners)) {
            listener.onIdleChanged(idle);
        }
    }

    public interface IdleListener {
        void onIdleChanged(boolean idle);
    }
}

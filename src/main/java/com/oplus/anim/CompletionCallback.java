package com.oplus.anim;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Drops a finished task from the task cache and marks its result as delivered.
 */
public final class CompletionCallback implements OnCompleteListener {

    public final AtomicBoolean done;
    public final String key;

    public CompletionCallback(String key, AtomicBoolean done) {
        this.key = key;
        this.done = done;
    }

    /**
     * Runs when a task completes. The idle notice fires only when this removal leaves the cache
     * empty.
     */
    @Override
    public final void onComplete(Object result) {
        HashMap taskCache = TaskRegistry.taskCache;
        taskCache.remove(this.key);
        this.done.set(true);
        // Checked after removal, so the last task to finish is the one that reports the cache
        // idle.
        if (taskCache.size() == 0) {
            TaskRegistry.notifyTaskCacheIdle(true);
        }
    }
}

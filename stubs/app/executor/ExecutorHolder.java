package app.executor;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Stand-in for the maker's push SDK worker: one background thread for the SDK's tasks.
 */
public final class ExecutorHolder {
    public static final Executor executor = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "push-sdk");
        thread.setDaemon(true);
        return thread;
    });

    private ExecutorHolder() {
    }
}

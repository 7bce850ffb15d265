package track;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Stand-in for the maker's track SDK worker: runs the SDK's tasks in order on one background
 * thread.
 */
public final class TrackExecutor {
    private static final Executor EXECUTOR = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "track-sdk");
        thread.setDaemon(true);
        return thread;
    });

    private TrackExecutor() {
    }

    public static void execute(Runnable task) {
        EXECUTOR.execute(task);
    }
}

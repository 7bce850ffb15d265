package executor;

import com.oplus.epona.NamedThreadFactory;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Runs route handlers for asynchronous transfers on up to the given number of threads; idle
 * threads end after 60 seconds.
 */
public final class RouteExecutor extends ThreadPoolExecutor {

    public RouteExecutor(int threads) {
        super(threads, threads, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue<>(), new NamedThreadFactory());
        allowCoreThreadTimeOut(true);
    }
}

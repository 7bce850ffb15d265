package com.sdid.id;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the device-id SDK's utilities: the SDK's worker pool, its text lookup and the list
 * of id keys it asks for.
 */
public final class IdUtils {
    /** The SDK's worker pool (one thread, stopped when idle). */
    public static final ThreadPoolExecutor EXECUTOR =
            new ThreadPoolExecutor(1, 1, 30L, TimeUnit.SECONDS, new LinkedBlockingQueue<>());

    static {
        EXECUTOR.allowCoreThreadTimeOut(true);
    }

    private IdUtils() {
    }

    /**
     * The SDK keeps some of its texts encoded and looks them up through this method. The
     * stand-in does no decoding: the text is returned as given.
     */
    public static String lookupText(String text) {
        return text;
    }

    /** The keys of the ids the SDK asks the id service for. */
    public static List<String> idKeys() {
        ArrayList<String> keys = new ArrayList<>();
        keys.add("GUID");
        keys.add("OUID");
        keys.add("OUID_STATUS");
        keys.add("AUID");
        keys.add("APID");
        keys.add("DUID");
        return keys;
    }
}

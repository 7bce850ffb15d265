package u9;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the device-id SDK's utilities (the files name them u9.a_2): the SDK's worker pool,
 * its text lookup and the list of id keys it asks for.
 */
public final class a_2 {
    /** The SDK's worker pool (one thread, stopped when idle). */
    public static final ThreadPoolExecutor a_5 =
            new ThreadPoolExecutor(1, 1, 30L, TimeUnit.SECONDS, new LinkedBlockingQueue<>());

    static {
        a_5.allowCoreThreadTimeOut(true);
    }

    private a_2() {
    }

    /**
     * The SDK keeps some of its texts encoded and looks them up through this method. The
     * stand-in does no decoding: the text is returned as given.
     */
    public static String b(String text) {
        return text;
    }

    /** The keys of the ids the SDK asks the id service for. */
    public static List<String> g() {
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

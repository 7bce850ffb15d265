package logutil;

import android.util.Log;

/**
 * Stand-in for the maker's track SDK log: the message object is turned into text only when it is
 * logged.
 */
public final class LazyLog {
    private LazyLog() {
    }

    public static void info(String tag, Object message) {
        if (Log.isLoggable(tag, Log.INFO)) {
            Log.i(tag, String.valueOf(message));
        }
    }
}

package crypto;

import android.util.Log;

/**
 * Stand-in for the crypto SDK's logger: warnings go to the Android log under the given tag.
 */
public final class CryptoLogger {

    public static void logWarning(String tag, String message) {
        Log.w(tag, message);
    }
}

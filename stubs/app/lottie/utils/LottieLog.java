package app.lottie.utils;

import android.util.Log;

/**
 * Stand-in for the Lottie-style engine's logger.
 */
public final class LottieLog {
    public static final String TAG = "LOTTIE";

    private LottieLog() {
    }

    public static void warning(String message) {
        Log.w(TAG, message);
    }
}

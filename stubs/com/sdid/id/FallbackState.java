package com.sdid.id;

import android.content.Context;

/**
 * Stand-in for the device-id SDK's fallback state that the build tool merged into one class:
 * whether the fallback probe ran ({@link #probed}) and whether a fallback id app is present
 * ({@link #appPresent}).
 */
public final class FallbackState {
    public static boolean probed;
    public static boolean appPresent;

    private FallbackState() {
    }

    /** The application context of the given context, or the context itself when it has none. */
    public static Context applicationContext(Context context) {
        if (context != null && context.getApplicationContext() != null) {
            return context.getApplicationContext();
        }
        return context;
    }
}

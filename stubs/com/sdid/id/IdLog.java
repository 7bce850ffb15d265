package com.sdid.id;

import android.util.Log;

/**
 * Stand-in for the device-id SDK's one-argument debug log.
 */
public final class IdLog {
    private IdLog() {
    }

    public static void d(String message) {
        Log.d("IDHelper", message);
    }
}

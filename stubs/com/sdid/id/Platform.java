package com.sdid.id;

import android.os.Build;

/**
 * Stand-in for the device-id SDK's platform check: the platform's API level, which the SDK needs
 * to be 16 or later.
 */
public final class Platform {
    public static final int SDK_INT = Build.VERSION.SDK_INT;

    private Platform() {
    }
}

package com.oplus.os;

import android.os.SystemProperties;

/**
 * Stand-in for the vendor framework's build information (the vendor OS and its SDK level). The
 * values are the device's system properties, so a run sets them: "ro.oplus.os_version",
 * "ro.oplus.sdk_version" and "ro.oplus.sdk_sub_version" (0 when unset).
 */
public final class OplusBuild {

    private OplusBuild() {
    }

    public static int getOplusOSVERSION() {
        return SystemProperties.getInt("ro.oplus.os_version", 0);
    }

    public static final class VERSION {
        public static final int SDK_VERSION = SystemProperties.getInt("ro.oplus.sdk_version", 0);
        public static final int SDK_SUB_VERSION = SystemProperties.getInt("ro.oplus.sdk_sub_version", 0);

        private VERSION() {
        }
    }
}

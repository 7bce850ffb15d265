package network;

import android.content.Context;
import android.os.Build;

/**
 * Device fields the cota server requests carry.
 */
public final class DeviceInfo {

    /**
     * The OS build shown to the user (Build.DISPLAY), "" when unknown.
     */
    public static String getOsVersion(Context context) {
        return Build.DISPLAY == null ? "" : Build.DISPLAY;
    }
}

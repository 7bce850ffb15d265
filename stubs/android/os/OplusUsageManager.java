package android.os;

import android.util.Log;

/**
 * Stand-in for the vendor framework's usage manager, which takes the result of the serial-number
 * check from the app. The stand-in keeps the last result it was given.
 */
public final class OplusUsageManager {
    private static final OplusUsageManager INSTANCE = new OplusUsageManager();

    private volatile Bundle lastSnQueryResult;

    private OplusUsageManager() {
    }

    public static OplusUsageManager getOplusUsageManager() {
        return INSTANCE;
    }

    public void notifySnQueryCompleted(Bundle result) {
        lastSnQueryResult = result == null ? null : new Bundle(result);
        Log.d("OplusUsageManager", "sn query completed: " + result);
    }
}

package com.oplus.app;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

/**
 * Stand-in for the vendor framework's app-freeze manager, which can hold off freezing a background
 * app for a while. The host freezes nothing, so every request is granted: the stand-in keeps the
 * time until which the app is protected and answers onSuccess.
 */
public final class OplusHansFreezeManager {
    private static final OplusHansFreezeManager INSTANCE = new OplusHansFreezeManager();

    private volatile long protectedUntil;

    private OplusHansFreezeManager() {
    }

    public static OplusHansFreezeManager getInstance() {
        return INSTANCE;
    }

    public void requestFrozenDelay(Context context, long delayMillis, String reason, IOplusProtectConnection connection) {
        protectedUntil = SystemClock.elapsedRealtime() + delayMillis;
        Log.d("OplusHansFreezeManager", "no freeze for " + delayMillis + " ms: " + reason);
        if (connection != null) {
            connection.onSuccess();
        }
    }

    public void cancelFrozenDelay(Context context) {
        protectedUntil = 0L;
    }
}

package com.oplus.content;

import android.app.ActivityThread;
import android.content.Context;

/**
 * Stand-in for the vendor framework's feature list (hardware type, vibrator kind, ...). Features
 * are the device's system features, so a run declares them as it declares any system feature
 * (PackageManager.hasSystemFeature answers).
 */
public final class OplusFeatureConfigManager {
    private static final OplusFeatureConfigManager INSTANCE = new OplusFeatureConfigManager();

    private OplusFeatureConfigManager() {
    }

    public static OplusFeatureConfigManager getInstance() {
        return INSTANCE;
    }

    public boolean hasFeature(String name) {
        Context context = ActivityThread.currentApplication();
        return context != null && context.getPackageManager().hasSystemFeature(name);
    }
}

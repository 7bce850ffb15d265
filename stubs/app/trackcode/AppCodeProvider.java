package app.trackcode;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the maker's track SDK app-code lookup: the app code is the application's manifest
 * meta-data "AppCode" ("" when the manifest has none), and the codes in use are kept per
 * application.
 */
public final class AppCodeProvider {
    public static final Map<Application, String> appCodes = new ConcurrentHashMap<>();

    private AppCodeProvider() {
    }

    public static String getAppCode(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            Object code = metaData != null ? metaData.get("AppCode") : null;
            return code != null ? String.valueOf(code) : "";
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}

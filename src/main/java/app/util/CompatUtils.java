package app.util;

import android.app.StatusBarManager;
import android.content.Context;
import android.provider.Settings;

/** Small shared helpers: the checks Kotlin code inlines, font scaling, and the server's URLs. */
public final class CompatUtils {
    /** The setting that holds the server's base URL; empty or absent disables the app. */
    public static final String HOST_URL_SETTING = "cota_host_url";

    private CompatUtils() {
    }

    public static boolean areEqual(Object first, Object second) {
        return first == null ? second == null : first.equals(second);
    }

    public static void checkNotNull(Object value, String expression) {
        if (value == null) {
            throw new NullPointerException(expression + " must not be null");
        }
    }

    public static void checkParameterNotNull(Object value, String paramName) {
        if (value == null) {
            throw new NullPointerException("Parameter specified as non-null is null: " + paramName);
        }
    }

    public static float abs(float value) {
        return Math.abs(value);
    }

    /**
     * A text size that grows with the font scale only up to the scale allowed at {@code level}
     * (each level allows 0.15 more than 1.0, level 5 allows 1.75).
     */
    public static float roundFontSize(float size, float fontScale, int level) {
        if (fontScale <= 1.0f || level <= 0) {
            return size;
        }
        float maxScale = 1.0f + 0.15f * level;
        return size / fontScale * Math.min(fontScale, maxScale);
    }

    /** Disables status-bar features (StatusBarManager.DISABLE_* flags); 0 enables them again. */
    public static void disableStatusBar(Context context, int what) {
        StatusBarManager statusBarManager = context.getSystemService(StatusBarManager.class);
        if (statusBarManager != null) {
            statusBarManager.disable(what);
        }
    }

    /** The server's base URL from the global setting, "" when none is set. */
    public static String getCotaHostUrl(Context context) {
        String url = Settings.Global.getString(context.getContentResolver(), HOST_URL_SETTING);
        return url == null ? "" : url;
    }

    /** The package query endpoint on the server. */
    public static String getCotaCheckPackageUrl(Context context) {
        return getCotaHostUrl(context) + "/cota/checkPackage";
    }
}

/*
 * Routes every log call through one gate, debugEnabled, read once from a boolean system property
 * when the class loads, and writes all messages under the single tag CotaApplication, with the
 * caller's tag prefixed as tag:msg.
 */
package cota;

import android.util.Log;

import com.oplus.wrapper.os.SystemProperties;

/**
 * 日志管理类, 每次使用时判定是否需要打印
 */
public final class CotaLog {
    /**
     * Public and mutable, so assigning it at runtime switches all output on or off.
     */
    public static boolean debugEnabled;

    static {
        try {
            debugEnabled = SystemProperties.getBoolean("persist.sys.assert.panic", false);
        } catch (Exception e) {
            // debugEnabled is still false at this point, so this warning passes the same gate and
            // is not printed.
            CotaLog.logWarn("CotaApplication", e.getMessage());
        }
    }

    public static void logInfo(String tag, String msg) {
        if (debugEnabled) {
            Log.i("CotaApplication", tag + ":" + msg);
        }
    }

    public static void logError(String tag, String msg) {
        if (debugEnabled) {
            Log.e("CotaApplication", tag + ":" + msg);
        }
    }

    public static void logWarn(String tag, String msg) {
        if (debugEnabled) {
            Log.w("CotaApplication", tag + ":" + msg);
        }
    }

    public static void logDebug(String tag, String msg) {
        if (debugEnabled) {
            Log.d("CotaApplication", tag + ":" + msg);
        }
    }

    public static void logVerbose(String tag, String msg) {
        if (debugEnabled) {
            Log.v("CotaApplication", tag + ":" + msg);
        }
    }

    public static void logError(String msg) {
        if (debugEnabled) {
            Log.e("CotaApplication",  msg);
        }
    }
}

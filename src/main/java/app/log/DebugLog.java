package app.log;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.SystemProperties;
import android.util.Log;

import java.util.concurrent.atomic.AtomicBoolean;

public final class DebugLog {
    public static volatile DebugLog instance = null;
    /**
     * Read once when the class loads. Only PanicObserver.onChange refreshes it afterwards.
     */
    public static boolean debugEnabled = readPanicFlag();
    public static AtomicBoolean observerRegistered = new AtomicBoolean(false);

    public static boolean readPanicFlag() {
        return SystemProperties.getBoolean("persist.sys.assert.panic", false);
    }

    /**
     * 仅在 persist.sys.assert.panic 开启时记录
     * @param tag   tag
     * @param message   msg
     * @param args  args
     */
    public static void logError(String tag, String message, Object... args) {
        if (debugEnabled) {
            Log.e(tag, formatMessage(message, args));
        }
    }

    /**
     * 仅在 persist.sys.assert.panic 开启时记录
     * @param tag   tag
     * @param message   msg
     * @param args  args
     */
    public static void logWarning(String tag, String message, Object... args) {
        if (debugEnabled) {
            Log.w(tag, formatMessage(message, args));
        }
    }

    /**
     * 仅在 persist.sys.assert.panic 开启时记录
     * @param tag   tag
     * @param message   msg
     * @param args  args
     */
    public static void logDebug(String tag, String message, Object... args) {
        if (debugEnabled) {
            Log.d(tag, formatMessage(message, args));
        }
    }

    /**
     * 格式化msg
     * @param message   信息
     * @param args  Objects
     * @return  string
     */
    public static String formatMessage(String message, Object[] args) {
        if (message == null) {
            return "";
        }
        // With no args the message is returned unformatted, so a '%' in it is never treated as a
        // format specifier.
        return (args.length > 0) ? String.format(message, args) : message;
    }

    public static final class PanicObserver extends ContentObserver {
        public PanicObserver() {
            // With no Handler, onChange runs on whichever thread delivers the change notification.
            super(null);
        }

        @Override
        public final void onChange(boolean b, Uri uri) {
            debugEnabled = readPanicFlag();
        }
    }
}

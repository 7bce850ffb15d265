package settings;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import cota.CotaLog;

/**
 * Reads the device's boot flags: a system content provider with one row (key, value) for each
 * flag that is set. A flag that is not set, or a device without the provider, gives no row.
 */
public final class BootFlagProvider {
    public static final String AUTHORITY = "com.oplus.bootflags";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/flags");

    /**
     * The rows for this key, or null when the provider cannot be reached. The caller closes the
     * cursor.
     */
    public static Cursor query(ContentResolver resolver, String key) {
        try {
            return resolver.query(CONTENT_URI, new String[]{"key", "value"}, "key=?", new String[]{key}, null);
        } catch (Exception e) {
            CotaLog.logWarn("BootFlagProvider", "query " + key + " failed: " + e.getMessage());
            return null;
        }
    }

    /**
     * The flag's value, or null when it is not set.
     */
    public static String readValue(ContentResolver resolver, String key) {
        Cursor cursor = query(resolver, key);
        if (cursor == null) {
            return null;
        }
        try {
            if (cursor.moveToFirst()) {
                int index = cursor.getColumnIndex("value");
                return index < 0 ? null : cursor.getString(index);
            }
            return null;
        } finally {
            cursor.close();
        }
    }
}

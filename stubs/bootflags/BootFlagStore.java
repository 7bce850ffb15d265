package bootflags;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the device's boot-flag provider (the system content provider that
 * settings.BootFlagProvider reads at settings.BootFlagProvider.AUTHORITY): one row (key, value)
 * per flag that is set. The host registers it under that authority and sets the flags a run needs
 * with put/remove, e.g. "com.oplus.cota.cota_biz_name" = the server's provisioning value.
 * query takes the selection "key=?" with one argument, or none for all rows.
 */
public final class BootFlagStore extends ContentProvider {
    private static final Map<String, String> FLAGS = new TreeMap<>();

    public static void put(String key, String value) {
        synchronized (FLAGS) {
            FLAGS.put(key, value);
        }
    }

    public static void remove(String key) {
        synchronized (FLAGS) {
            FLAGS.remove(key);
        }
    }

    public static void clear() {
        synchronized (FLAGS) {
            FLAGS.clear();
        }
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[]{"key", "value"});
        String wanted = selection != null && selectionArgs != null && selectionArgs.length == 1
                && selection.replace(" ", "").equals("key=?") ? selectionArgs[0] : null;
        if (selection != null && wanted == null) {
            throw new IllegalArgumentException("unsupported selection: " + selection);
        }
        synchronized (FLAGS) {
            for (Map.Entry<String, String> flag : FLAGS.entrySet()) {
                if (wanted == null || wanted.equals(flag.getKey())) {
                    cursor.addRow(new Object[]{flag.getKey(), flag.getValue()});
                }
            }
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("read-only");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("read-only");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("read-only");
    }
}

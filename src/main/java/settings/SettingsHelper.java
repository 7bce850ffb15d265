package settings;

import android.content.ContentResolver;
import android.provider.Settings;

/**
 * The one settings store (Settings.Secure) that the files reach under several names
 * (SettingsHelper.Store, SettingsHelper.Secure, SettingsCompat.Store, SettingsStore.Secure).
 */
public final class SettingsHelper {
    private SettingsHelper() {
    }

    public static final class SettingsStore {
        private SettingsStore() {
        }

        /** The stored int, 0 when the key is absent or not a number. */
        public static int getInt(ContentResolver cr, String key) {
            return Settings.Secure.getInt(cr, key, 0);
        }

        public static boolean putInt(ContentResolver cr, String key, int value) {
            return Settings.Secure.putInt(cr, key, value);
        }

        /** The stored string, null when the key is absent. */
        public static String getString(ContentResolver cr, String key) {
            return Settings.Secure.getString(cr, key);
        }

        public static boolean putString(ContentResolver cr, String key, String value) {
            return Settings.Secure.putString(cr, key, value);
        }
    }
}

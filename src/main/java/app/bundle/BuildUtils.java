/*
 * Reports whether the device runs Tiramisu or later, counting preview builds whose codename sorts
 * at or after it.
 */
package app.bundle;

import android.os.Build;

import java.util.Locale;

public final class BuildUtils
{
    public static boolean isAtLeastTiramisu() {
        // Released builds are decided by SDK level alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return true;
        }
        // Preview builds report a codename instead of a released SDK level
        final String codename = Build.VERSION.CODENAME;
        boolean b = true;
        // b is cleared when the codename is not "REL" and its upper-case form sorts at or after
        // "TIRAMISU". For example, "UPSIDEDOWNCAKE" passes, while "S" fails because "S" sorts
        // before "T".
        if ((!"REL".equals(codename) && codename.toUpperCase(Locale.ROOT).compareTo("Tiramisu".toUpperCase(Locale.ROOT)) >= 0)) {
            b = false;
        }
        if (!b) {
            return true;
        }
        return false;
    }
}

/*
 * Watches operator-manager callbacks for the guide screen and closes the screen once a given
 * package has finished its silent install. onCotaExeFinish reads the mount-result list from the
 * bundle and takes the package name from its single entry. On a type 2 callback with result 5 for
 * the target package, it finishes the activity and unregisters itself.
 */
package cota.ui;

import android.operator.OplusOperatorManager;
import android.os.Bundle;

import com.oplus.cota.main.activity.GuideActivity;

import java.util.ArrayList;

import cota.CotaLog;

public final class CotaSilentInstallObserver extends OplusOperatorManager.CotaObserver {
    public final GuideActivity activity;
    public final String targetPackage;

    public CotaSilentInstallObserver(GuideActivity activity, String packageName) {
        this.activity = activity;
        this.targetPackage = packageName;
    }

    @Override
    public void onCotaExeFinish(int type, int result, Bundle extra) {
        CotaLog.logDebug("GuideActivity", "silent pac: type=" + type + ", state=" + result + ", bundle=" + extra);

        ArrayList<String> results = extra.getStringArrayList("modules_mount_result_info");
        // Only a list of exactly one entry is handled; a null or empty list also returns here.
        if (results == null || results.size() != 1) {
            // multi image install result, do not deal with.
            CotaLog.logDebug("GuideActivity", "multi images callback, do not deal with.");
            return;
        }
        String resultString = results.get(0);
        // The package name is the text before the first comma, e.g. "pkgA,5" gives "pkgA"; an
        // entry with no comma is used whole.
        String packageName = resultString.split(",")[0];

        if (type == 1) {

        } else if (type == 2) {
            // Unregistering happens only on this match, so any other callback leaves the observer
            // registered for later ones.
            if (result == 5 && packageName.equals(targetPackage)) {
                CotaLog.logDebug("GuideActivity", "get last installed: " + targetPackage);
                activity.finishWithResult();
                // unregister this observer
                OplusOperatorManager.getInstance().unregisterCotaObserver(this);
            }
        }
    }
}

/*
 * Watches a secure setting whose key CommonUtil supplies. Once it reads 1, it unregisters the
 * observer held in CommonUtil.userSetupObserver and reboots the device through
 * CommonUtil.rebootDevice.
 */
package cota;

import android.content.Context;
import android.database.ContentObserver;
import android.provider.Settings;

public final class UserSetupObserver extends ContentObserver {
    public Context context;

    public UserSetupObserver(Context context) {
        // With a null Handler, onChange runs directly on the thread that delivers the
        // notification.
        super(null);
        this.context = context;
    }

    @Override
    public final void onChange(boolean z) {
        super.onChange(z);
        try {
            // Unregistering comes before the reboot call so later changes do not start it again; a
            // missing setting is only logged.
            if (Settings.Secure.getInt(context.getContentResolver(), CommonUtil.getUserSetupCompleteKey()) == 1) {
                if (CommonUtil.userSetupObserver != null) {
                    context.getContentResolver().unregisterContentObserver(CommonUtil.userSetupObserver);
                }
                CommonUtil.rebootDevice(context);
            }
        } catch (Settings.SettingNotFoundException e) {
            StringBuilder sb = new StringBuilder();
            sb.append("SettingNotFoundException:");
            sb.append(e.getMessage());
            CotaLog.logError("UserSetupObserver", sb.toString());
        }
    }
}

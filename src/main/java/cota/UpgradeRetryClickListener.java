/*
 * Replaces the current notifications when pressed. It clears them, then posts the reboot-dialog
 * notification when the controller marks the run as started at night, or the download-finished
 * notification otherwise. The dialog itself is not dismissed here.
 */
package cota;

import android.content.Context;
import android.content.DialogInterface;

public final class UpgradeRetryClickListener implements DialogInterface.OnClickListener {
    public final Context context;

    public UpgradeRetryClickListener(Context context) {
        this.context = context;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        if (CotaValueController.getInstance().isStartAtNight) {
            NotificationHelper.getInstance(this.context).clearNotifications();
            NotificationHelper.getInstance(this.context).notifyRebootDialog();
            return;
        }
        NotificationHelper.getInstance(this.context).clearNotifications();
        NotificationHelper.getInstance(this.context).notifyDownloadFinish();
    }
}

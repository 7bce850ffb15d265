/*
 * Handles the reboot button of the notification dialog. It records a reboot click tagged as coming
 * from the notification, then asks CommonUtil to reboot the device, without dismissing the dialog
 * first.
 */
package cota;

import android.content.Context;
import android.content.DialogInterface;

public final class NotificationClickListener implements DialogInterface.OnClickListener {
    public final Context context;

    public NotificationClickListener(Context context) {
        this.context = context;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        StatisticsReporter.sendTimesClickReboot(this.context, "click_from_notification");
        CommonUtil.rebootDevice(this.context);
    }
}

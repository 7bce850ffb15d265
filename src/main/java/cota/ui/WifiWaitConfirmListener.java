/*
 * Handles the guide's choice to wait for Wi-Fi. It records a not-now click, schedules job 20200511
 * if it is absent, posts the Wi-Fi appointment notification, cancels the reboot notification and
 * clears the pending-COTA flag. If a PAC is still pending the activity is recreated; otherwise it
 * finishes with result 1 and its original intent.
 */
package cota.ui;

import android.content.Context;
import android.content.DialogInterface;

import com.oplus.cota.main.activity.GuideActivity;

import cota.CommonUtil;
import cota.NotificationHelper;
import cota.StatisticsReporter;

public final class WifiWaitConfirmListener implements DialogInterface.OnClickListener {
    public final GuideActivity activity;
    public final Context context;

    public WifiWaitConfirmListener(GuideActivity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        StatisticsReporter.sendTimesClickNotNow(activity.activity, "click_from_guide_wait_wifi");
        CommonUtil.scheduleJobIfAbsent(context, 20200511);
        NotificationHelper.getInstance(activity.getApplicationContext()).notifyWifiAppointment();
        NotificationHelper.getInstance(context).cancelRebootNotification();
        CommonUtil.setHasPendingCota(false);
        if (CommonUtil.hasPendingPac()) {
            activity.recreateActivity();
        } else {
            activity.setResult(1,
                    activity.originalIntent);
            activity.finish();
        }
    }
}

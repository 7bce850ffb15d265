/*
 * Handles the choice to restart at night from the download screen. It builds a statistics map with
 * base and package parameters and saves it to the database as "cota_status_restart_at_night". It
 * then swaps notification 1988926 for the reboot-dialog notification and closes the activity with
 * result 1. Finally it sets the morning restart alarm and raises the shared isStartAtNight flag,
 * which RebootFlagResetListener clears.
 */
package cota.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.util.ArrayMap;

import com.oplus.cota.main.activity.DownloadActivity;

import cota.CommonUtil;
import cota.CotaLog;
import cota.CotaValueController;
import cota.NotificationHelper;
import cota.StatisticsReporter;

public final class NightRebootConfirmListener implements DialogInterface.OnClickListener {
    public final DownloadActivity activity;
    public final Context context;

    public NightRebootConfirmListener(DownloadActivity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // report that the user chose to restart at night
        ArrayMap<String, String> map = new ArrayMap<>();
        StatisticsReporter.putBaseParams(context, map);
        StatisticsReporter.putPackageInfo(map);
        CotaLog.logDebug("StatisticsUtil", "report sendPerformRebootAtNight : " + map.toString());
        CommonUtil.saveEventToDb(context, "cota_status_restart_at_night", map);
        NotificationHelper.getInstance(activity.getApplicationContext()).notificationManager.cancel(1988926);
        NotificationHelper.getInstance(activity.getApplicationContext()).notifyRebootDialog();
        activity.finishWithResult(1);
        CommonUtil.setRestartMorningAlarm(context);
        CotaValueController.getInstance().isStartAtNight = true;
    }
}

/*
 * Handles the guide dialog's list choices, where which is the index of the chosen item. Item 0
 * allows cellular download for domain 2, starts image downloads with
 * ItemDownloadFailReporter.GUIDE as the failure handler, reports action 5 and closes. Item 1
 * schedules job 20230615, posts a Wi-Fi appointment notification, reports action 6 and closes.
 * Item 2 only dismisses the dialog and leaves the activity open, and any other index does nothing.
 */
package cota.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.util.SparseArray;

import com.oplus.cota.main.activity.GuideActivity;

import cota.ActionReporter;
import cota.CommonUtil;
import cota.NotificationHelper;
import cota.download.DownloadAction;
import cota.download.DownloadHelper;

public final class GuideDialogClickListener implements DialogInterface.OnClickListener {
    public final GuideActivity activity;
    public final Context context;

    public GuideDialogClickListener(GuideActivity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // "which" is the index of the chosen list item
        switch (which) {
            case 0: {
                // Cellular permission is set first, so it is already in place when
                // startImageDownloads runs.
                DownloadHelper.getInstance().setDomainAllowDownloadWithCellular(true, 2);
                // The failure handler is stored under the same key 2 that is passed to
                // startImageDownloads.
                SparseArray<DownloadAction> actionHandlers = new SparseArray<>();
                actionHandlers.put(2, ItemDownloadFailReporter.GUIDE);
                DownloadHelper.getInstance().startImageDownloads(context, 2, actionHandlers);
                ActionReporter.INSTANCE.report(context, 5);
                dialog.dismiss();
                activity.finishWithResult();
                break;
            }
            case 1: {
                CommonUtil.scheduleAppointmentJob(context, 20230615, null);
                NotificationHelper.getInstance(activity.activity).notifyPacWifiAppointment(false);
                ActionReporter.INSTANCE.report(context, 6);
                dialog.dismiss();
                activity.finishWithResult();
                break;
            }
            case 2: {
                dialog.dismiss();
                break;
            }
        }
    }
}

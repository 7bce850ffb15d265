/*
 * Dialog button handler for the download screen. It posts action notification 41 and closes the
 * activity with finishWithResult(1), where the company version calls finishWithResult with no
 * argument.
 */
package cota.ui;

import android.content.DialogInterface;

import com.oplus.cota.main.activity.DownloadActivity;

import cota.NotificationHelper;

public final class DownloadRetryClickListener implements DialogInterface.OnClickListener {
    public final DownloadActivity activity;

    public DownloadRetryClickListener(DownloadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        NotificationHelper.getInstance(activity.getApplicationContext())
                .showActionNotification(41);
        activity.finishWithResult(1);
    }
}

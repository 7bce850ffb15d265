/*
 * Dialog button handler for the company download screen. It posts action notification 41 through
 * the application context and then closes the activity with finishWithResult.
 */
package cota.ui;

import android.content.DialogInterface;

import com.oplus.cota.main.activity.CompanyDownloadActivity;

import cota.NotificationHelper;

public final class CompanyRetryClickListener implements DialogInterface.OnClickListener {
    public final CompanyDownloadActivity activity;

    public CompanyRetryClickListener(CompanyDownloadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        NotificationHelper.getInstance(activity.getApplicationContext())
                .showActionNotification(41);
        activity.finishWithResult();
    }
}

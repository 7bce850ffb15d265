/*
 * Handles refusal of the company appointment upgrade and mirrors the confirm handler with false:
 * the flag is cleared on the activity and in the company domain preferences, and the dialog is
 * dismissed. The activity closes only when CommonUtil.isDownloadAllowed reports false, and a
 * discard-download statistics event is sent first; otherwise the screen stays open.
 */
package cota.ui;

import android.content.Context;
import android.content.DialogInterface;

import com.oplus.cota.main.activity.CompanyDownloadActivity;

import app.sim.DownloadType;
import cota.CommonUtil;
import cota.DomainTypePrefUtil;
import cota.StatisticsReporter;

public final class CompanyUpgradeDeclineListener implements DialogInterface.OnClickListener {
    public final CompanyDownloadActivity activity;
    public final Context context;

    public CompanyUpgradeDeclineListener(CompanyDownloadActivity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.appointmentUpgrade = false;
        DomainTypePrefUtil.domainPrefValueMap.get(DownloadType.TYPE_COMPANY).putValue(
                "pref.company_appointment_upgrade", Boolean.FALSE);
        dialog.dismiss();
        if (!CommonUtil.isDownloadAllowed()) {
            StatisticsReporter.sendDiscardDownloadEvent(context);
            activity.finishWithResult();
        }
    }
}

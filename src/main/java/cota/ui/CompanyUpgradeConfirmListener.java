/*
 * Handles acceptance of the company appointment upgrade. The choice is recorded on the activity
 * and in the company domain preferences, the download is started with that flag, and then the
 * dialog is closed.
 */
package cota.ui;

import android.content.DialogInterface;

import com.oplus.cota.main.activity.CompanyDownloadActivity;

import app.sim.DownloadType;
import cota.DomainTypePrefUtil;

public final class CompanyUpgradeConfirmListener implements DialogInterface.OnClickListener {
    public final CompanyDownloadActivity activity;

    public CompanyUpgradeConfirmListener(CompanyDownloadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.appointmentUpgrade = true;
        // The map must already hold an entry for TYPE_COMPANY, or get returns null here.
        DomainTypePrefUtil.domainPrefValueMap.get(DownloadType.TYPE_COMPANY).putValue(
                "pref.company_appointment_upgrade", Boolean.TRUE);
        activity.startDownload(activity.appointmentUpgrade);
        dialog.dismiss();
    }
}

/*
 * Handles accepting the company download offered by the carrier notice dialog. It reports the
 * click as coming from a dialog, stores true under the company appointment-upgrade preference,
 * opens CompanyDownloadActivity through its guide entry point and then dismisses the dialog.
 */
package cota;

import android.content.Context;
import android.content.DialogInterface;

import app.sim.DownloadType;

import com.oplus.cota.main.activity.CompanyDownloadActivity;

public final class CompanyDownloadClickListener implements DialogInterface.OnClickListener {
    public final Context context;

    public CompanyDownloadClickListener(Context context) {
        this.context = context;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        StatisticsReporter.sendTimesClickUpdate(this.context, "click_from_dialog");
        DomainTypePrefUtil.domainPrefValueMap.get(DownloadType.TYPE_COMPANY).putValue("pref.company_appointment_upgrade", Boolean.TRUE);
        CompanyDownloadActivity.launchFromGuide(this.context);
        dialogInterface.dismiss();
    }
}

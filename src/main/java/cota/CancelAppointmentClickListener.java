/*
 * Handles declining the company download offered by the carrier notice dialog. It reports a
 * discard event, stores false under the company appointment-upgrade preference and dismisses the
 * dialog.
 */
package cota;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import app.sim.DownloadType;

public final class CancelAppointmentClickListener implements DialogInterface.OnClickListener {
    public final Context context;

    public CancelAppointmentClickListener(Context context) {
        this.context = context;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        StatisticsReporter.sendDiscardDownloadEvent(this.context);
        DomainTypePrefUtil.domainPrefValueMap.get(DownloadType.TYPE_COMPANY).putValue("pref.company_appointment_upgrade", Boolean.FALSE);
        dialogInterface.dismiss();
        // When the context is an Activity and downloads are not currently allowed, the hosting
        // Activity is finished as well; any other kind of Context is left alone.
        if ((this.context instanceof Activity) && !CommonUtil.isDownloadAllowed()) {
            ((Activity) this.context).finish();
        }
    }
}

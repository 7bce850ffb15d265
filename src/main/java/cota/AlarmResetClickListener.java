/*
 * Handles the confirm button of the company-clear dialogs. It clears the helper's
 * clearDialogShowing guard so showCompanyClearConfirmDialog can run again, dismisses the dialog,
 * and then reschedules the repeating alarm through CotaDialogHelper.resetAlarm.
 */
package cota;

import android.content.Context;
import android.content.DialogInterface;

public final class AlarmResetClickListener implements DialogInterface.OnClickListener {
    public final CotaDialogHelper helper;
    public final Context context;

    public AlarmResetClickListener(CotaDialogHelper cotaDialogHelper, Context context) {
        this.helper = cotaDialogHelper;
        this.context = context;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        this.helper.clearDialogShowing = false;
        dialogInterface.dismiss();
        CotaDialogHelper.resetAlarm(this.helper, this.context);
    }
}

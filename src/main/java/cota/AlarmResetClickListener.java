package cota;

import android.content.Context;
import android.content.DialogInterface;

/**
 * Positive-button handler of the company clear dialogs: it lets a new clear dialog open and
 * reschedules the reminder alarm.
 */
public final class AlarmResetClickListener implements DialogInterface.OnClickListener {
    public final CotaDialogHelper this$0;
    public final Context val$context;

    public AlarmResetClickListener(CotaDialogHelper cotaDialogHelper, Context context) {
        this.this$0 = cotaDialogHelper;
        this.val$context = context;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i2) {
        // Cleared before rescheduling so a later showCompanyClearConfirmDialog call is not refused
        // as already showing.
        this.this$0.clearDialogShowing = false;
        dialogInterface.dismiss();
        CotaDialogHelper.resetAlarm(this.this$0, this.val$context);
    }
}

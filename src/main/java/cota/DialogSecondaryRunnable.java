/*
 * Holds the arguments for a deferred CotaDialogHelper call and picks the call in run. actionType 0
 * calls showRequirementDialog and any other value calls showDoubleOptionDialog. Both receive the
 * overlay flag and the positive and negative listeners.
 */
package cota;

import android.content.Context;
import android.content.DialogInterface;

public final class DialogSecondaryRunnable implements Runnable {
    public final int actionType;
    public final boolean asOverlay;
    public final Context context;
    public final CotaDialogHelper target;
    public final DialogInterface.OnClickListener positiveListener;
    public final DialogInterface.OnClickListener negativeListener;

    public DialogSecondaryRunnable(CotaDialogHelper target, Context context, boolean asOverlay, DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener, int actionType) {
        this.actionType = actionType;
        this.target = target;
        this.context = context;
        this.asOverlay = asOverlay;
        this.positiveListener = positiveListener;
        this.negativeListener = negativeListener;
    }

    @Override
    public void run() {
        switch (actionType) {
            case 0: {
                target.showRequirementDialog(context, asOverlay, positiveListener, negativeListener);
                break;
            }
            // Every actionType other than 0 reaches this branch, so no value is rejected.
            default: {
                target.showDoubleOptionDialog(context, asOverlay, positiveListener, negativeListener);
            }
        }
    }
}

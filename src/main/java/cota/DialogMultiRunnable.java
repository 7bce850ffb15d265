/*
 * Defers one CotaDialogHelper call, chosen by actionType, until run: 0 calls showMainUpdateDialog,
 * 1 calls showPercentDialog with only the negative listener, and any other value calls
 * showConfirmDialog. All arguments are captured in final fields at construction, so the runnable
 * can be posted and run later.
 */
package cota;

import android.content.Context;
import android.content.DialogInterface;

public final class DialogMultiRunnable implements Runnable {
    public final int actionType;
    public final boolean asOverlay;
    public final Context context;
    public final CotaDialogHelper target;
    public final DialogInterface.OnClickListener positiveListener;
    public final DialogInterface.OnClickListener negativeListener;

    public DialogMultiRunnable(CotaDialogHelper target, Context context, boolean asOverlay, DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener, int actionType) {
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
                target.showMainUpdateDialog(context, asOverlay, positiveListener, negativeListener);
                break;
            }
            case 1: {
                target.showPercentDialog(context, asOverlay, negativeListener);
                break;
            }
            // Every actionType other than 0 and 1, negative values included, reaches this branch.
            default: {
                target.showConfirmDialog(context, asOverlay, positiveListener, negativeListener);
            }
        }
    }
}

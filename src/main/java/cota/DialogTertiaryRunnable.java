/*
 * Follows the same deferred-call shape as the other dialog runnables, but its second listener is
 * stored as neutralListener and passed on in that position. actionType 0 calls
 * showPendingUpgradeDialog and any other value calls showRetryDialog.
 */
package cota;

import android.content.Context;
import android.content.DialogInterface;

public final class DialogTertiaryRunnable implements Runnable {
    public final int actionType;
    public final boolean asOverlay;
    public final Context context;
    public final CotaDialogHelper target;
    public final DialogInterface.OnClickListener positiveListener;
    public final DialogInterface.OnClickListener neutralListener;

    public DialogTertiaryRunnable(CotaDialogHelper target, Context context, boolean asOverlay, DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener neutralListener, int actionType) {
        this.actionType = actionType;
        this.target = target;
        this.context = context;
        this.asOverlay = asOverlay;
        this.positiveListener = positiveListener;
        this.neutralListener = neutralListener;
    }

    @Override
    public void run() {
        switch (actionType) {
            case 0: {
                target.showPendingUpgradeDialog(context, asOverlay, positiveListener, neutralListener);
                break;
            }
            // Reached for every actionType except 0.
            default: {
                target.showRetryDialog(context, asOverlay, positiveListener, neutralListener);
            }
        }
    }
}

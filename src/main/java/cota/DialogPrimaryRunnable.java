/*
 * Captures a CotaDialogHelper, a context, an overlay flag and two listeners. On run it calls
 * showNoticeDialog with the positive listener when actionType is 0, and showSingleButtonDialog
 * with the negative listener for any other value. Each instance therefore uses only one of its two
 * listeners.
 */
package cota;

import android.content.Context;
import android.content.DialogInterface;

public final class DialogPrimaryRunnable implements Runnable {
    public final int actionType;
    public final boolean asOverlay;
    public final Context context;
    public final CotaDialogHelper target;
    public final DialogInterface.OnClickListener positiveListener;
    public final DialogInterface.OnClickListener negativeListener;

    public DialogPrimaryRunnable(CotaDialogHelper target, Context context, boolean asOverlay, DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener, int actionType) {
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
                target.showNoticeDialog(context, asOverlay, positiveListener);
                break;
            }
            // Any non-zero actionType, negative ones included, lands here.
            default: {
                target.showSingleButtonDialog(context, asOverlay, negativeListener);
            }
        }
    }
}

/*
 * Dialog click listener that clears the shared isStartAtNight flag, which
 * NightRebootConfirmListener sets.
 */
package cota.ui;

import android.content.DialogInterface;

import cota.CotaValueController;

public final class RebootFlagResetListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        CotaValueController.getInstance().isStartAtNight = false;
    }
}

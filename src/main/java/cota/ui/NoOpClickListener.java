/*
 * Dialog click listener with an empty onClick, for buttons that need no action.
 */
package cota.ui;

import android.content.DialogInterface;

public final class NoOpClickListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}

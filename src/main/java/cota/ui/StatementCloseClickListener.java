/*
 * View click listener that closes the statement screen by calling finish on the activity it was
 * given.
 */
package cota.ui;

import android.view.View;

import com.oplus.cota.main.activity.StatementActivity;

public final class StatementCloseClickListener implements View.OnClickListener {
    public final StatementActivity activity;

    public StatementCloseClickListener(StatementActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}

/*
 * View click listener on the guide screen that opens StatementActivity. The guide's activity field
 * serves both as the context that starts it and as the context of the intent.
 */
package cota.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.oplus.cota.main.activity.GuideActivity;
import com.oplus.cota.main.activity.StatementActivity;

public final class StatementOpenClickListener implements View.OnClickListener {
    public final GuideActivity activity;

    public StatementOpenClickListener(GuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Context c = activity.activity;
        c.startActivity(new Intent(c, StatementActivity.class));
    }
}

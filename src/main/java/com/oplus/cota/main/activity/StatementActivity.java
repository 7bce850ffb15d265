/*
 * Displays the statement layout. A toolbar serves as the action bar, its navigation click goes to
 * StatementCloseClickListener, and the statement text scrolls inside its own view. Phones are held
 * in portrait, while tablets leave orientation unspecified.
 */
package com.oplus.cota.main.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;

import androidx.appcompat.app.AppCompatActivity;

import com.garberex.appcompat.textview.COUITextView;
import com.garberex.appcompat.toolbar.COUIToolbar;
import com.oplus.cota.R;

import cota.CommonUtil;

import cota.ui.StatementCloseClickListener;

public class StatementActivity extends AppCompatActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (CommonUtil.isTablet()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.activity_cota_statement);
        CommonUtil.keepSystemUiHidden(getWindow());
        COUIToolbar toolbar = (COUIToolbar)findViewById(R.id.toolbar);
        // The toolbar is installed through the AppCompat delegate, so it becomes this activity's
        // support action bar.
        getDelegate().setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new StatementCloseClickListener(this));
        ((COUITextView) findViewById(R.id.statement_text)).setMovementMethod(ScrollingMovementMethod.getInstance());
    }

}

package com.oplus.cota.querysn;

import android.app.Dialog;
import android.content.Context;

/**
 * Dialog of the serial-number check; its button click goes to listener (see
 * app.animation.MultiTargetClickListener).
 */
public class QuerySnDialog extends Dialog {
    public static int DEFAULT_MODE = 0;
    public Listener listener;

    public QuerySnDialog(Context context) {
        super(context);
    }

    public interface Listener {
        void onButtonClick();
    }
}

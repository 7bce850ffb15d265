package androidx.appcompat.app;

import android.content.Context;

/**
 * Stand-in for androidx appcompat's AlertDialog and its {@link Builder}. It is an
 * android.app.AlertDialog, so the title, message, buttons and list really show;
 * {@link #controller} is its controller, whose {@code listView} is the list view when the builder
 * had an adapter.
 */
public class AlertDialog extends android.app.AlertDialog {

    public final AlertController controller;

    /**
     * @param themeResId dialog theme; 0 takes the context theme's alertDialogTheme
     */
    public AlertDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.controller = new AlertController(this);
    }

    /**
     * Stand-in for AlertDialog.Builder: collects the dialog into its AlertParams {@link #a_5}.
     */
    public static class Builder {

        public final AlertController.AlertParams a_5;

        public Builder(Context context) {
            this.a_5 = new AlertController.AlertParams(context);
        }

        /**
         * create(): a new dialog on the params' context with everything set so far. It is not
         * shown yet.
         */
        public AlertDialog a() {
            AlertDialog dialog = new AlertDialog(a_5.a, 0);
            a_5.apply(dialog);
            return dialog;
        }
    }
}

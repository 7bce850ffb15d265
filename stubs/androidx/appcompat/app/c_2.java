package androidx.appcompat.app;

import android.content.Context;

/**
 * Stand-in for androidx appcompat's AlertDialog (the files name it c_2, its builder c_2.a_2). It is
 * an android.app.AlertDialog, so the title, message, buttons and list really show; {@link #g} is
 * its controller, whose {@code g} is the list view when the builder had an adapter.
 */
public class c_2 extends android.app.AlertDialog {

    public final AlertController g;

    /**
     * @param themeResId dialog theme; 0 takes the context theme's alertDialogTheme
     */
    public c_2(Context context, int themeResId) {
        super(context, themeResId);
        this.g = new AlertController(this);
    }

    /**
     * Stand-in for AlertDialog.Builder: collects the dialog into its AlertParams {@link #a_5}.
     */
    public static class a_2 {

        public final AlertController.b_2 a_5;

        public a_2(Context context) {
            this.a_5 = new AlertController.b_2(context);
        }

        /**
         * create(): a new dialog on the params' context with everything set so far. It is not
         * shown yet.
         */
        public c_2 a() {
            c_2 dialog = new c_2(a_5.a, 0);
            a_5.apply(dialog);
            return dialog;
        }
    }
}

package androidx.appcompat.app;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Stand-in for androidx appcompat's AlertController: the helper each dialog ({@link AlertDialog})
 * holds, with its {@link AlertParams} and the list view it shows an adapter in
 * ({@link RecycleListView}). The dialog underneath is android.app.AlertDialog, so the title,
 * message and buttons are the framework's; the list and the custom layout go into its custom view.
 */
public class AlertController {

    /** The dialog this controller fills. */
    public final AlertDialog dialog;

    /** The list view when the params carried an adapter, else null. */
    public RecycleListView listView;

    public AlertController(AlertDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * The list view a dialog's adapter is shown in.
     */
    public static class RecycleListView extends ListView {
        public RecycleListView(Context context) {
            super(context);
        }

        public RecycleListView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }
    }

    /**
     * Stand-in for AlertController.AlertParams: what a builder collects before it creates the
     * dialog.
     */
    public static class AlertParams {
        /** The builder's (themed) context; the dialog is created on it. */
        public final Context a;
        /** Title. */
        public CharSequence d;
        /** Message. */
        public CharSequence f;
        /** Negative button text and listener. */
        public CharSequence g;
        public DialogInterface.OnClickListener h;
        /** Positive button text and listener. */
        public CharSequence i;
        public DialogInterface.OnClickListener j;
        /** Neutral button text and listener. */
        public CharSequence k;
        public DialogInterface.OnClickListener l;
        /** List adapter and the listener its item clicks go to. */
        public ListAdapter n;
        public DialogInterface.OnClickListener o;
        /** Custom content layout id; 0 for none. */
        public int p;

        public AlertParams(Context context) {
            this.a = context;
        }

        /**
         * Puts the params into the dialog: title, message, the three buttons, then the list and
         * the custom layout (both in the dialog's custom view, the list first).
         */
        public void apply(final AlertDialog dialog) {
            if (d != null) {
                dialog.setTitle(d);
            }
            if (f != null) {
                dialog.setMessage(f);
            }
            if (i != null) {
                dialog.setButton(DialogInterface.BUTTON_POSITIVE, i, j);
            }
            if (g != null) {
                dialog.setButton(DialogInterface.BUTTON_NEGATIVE, g, h);
            }
            if (k != null) {
                dialog.setButton(DialogInterface.BUTTON_NEUTRAL, k, l);
            }
            View listView = null;
            if (n != null) {
                RecycleListView list = new RecycleListView(dialog.getContext());
                list.setAdapter(n);
                final DialogInterface.OnClickListener itemListener = o;
                // As in a plain (not single- or multi-choice) list: the listener hears the
                // position, then the dialog is dismissed.
                list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        if (itemListener != null) {
                            itemListener.onClick(dialog, position);
                        }
                        dialog.dismiss();
                    }
                });
                dialog.controller.listView = list;
                listView = list;
            }
            View customView = null;
            if (p != 0) {
                customView = LayoutInflater.from(dialog.getContext()).inflate(p, null);
            }
            if (listView != null && customView != null) {
                LinearLayout both = new LinearLayout(dialog.getContext());
                both.setOrientation(LinearLayout.VERTICAL);
                both.addView(listView, new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
                both.addView(customView, new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                dialog.setView(both);
            } else if (listView != null) {
                dialog.setView(listView);
            } else if (customView != null) {
                dialog.setView(customView);
            }
        }
    }
}

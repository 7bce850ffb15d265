package cota;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import app.cota.query.CotaQueryHandler;
import com.oplus.cota.main.service.CotaService;
import host.DeviceHost;
import java.util.function.Predicate;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * What the screen and dialog tests share: the app's own query against the server stand-in, which
 * leaves its state as a real run does, and reading and tapping what the screens and dialogs show.
 */
public final class ScreenHost {
    private ScreenHost() {
    }

    /**
     * The SIM of carrier 460/01 arrives (MainReceiver stores it), then the query CotaService's
     * message 100 runs, against the server stand-in. The services and screens the query asks for
     * are only recorded, and dropped here.
     */
    public static void query(Application app) {
        DeviceHost.insertSim();
        DeviceHost.sendSimStateChanged(app, "460", "01");
        new CotaQueryHandler(app).performQuery();
        idle();
        drainStarted(app);
    }

    public static void drainStarted(Application app) {
        shadowOf(app).clearStartedServices();
        shadowOf(app).clearNextStartedActivities();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until CotaService takes an update prompt again: it drops those less than a second after the last. */
    public static void awaitPromptGap() throws InterruptedException {
        DeviceHost.await(() -> System.currentTimeMillis() - CotaService.lastDialogTime >= 1000);
    }

    /** Waits for a showing dialog other than {@code previous}, as the service posts it to the main looper. */
    public static AlertDialog awaitDialog(Dialog previous) throws InterruptedException {
        DeviceHost.await(() -> {
            Dialog latest = ShadowDialog.getLatestDialog();
            return latest != null && latest != previous && latest.isShowing();
        });
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** The app's string of this name. */
    public static String string(String name) {
        Context app = RuntimeEnvironment.getApplication();
        return app.getString(app.getResources().getIdentifier(name, "string", app.getPackageName()));
    }

    /** The dialog's title as shown. */
    public static CharSequence title(AlertDialog dialog) {
        return shadowOf(dialog).getTitle();
    }

    public static String message(AlertDialog dialog) {
        return ((ShadowAlertDialog) shadowOf(dialog)).getMessage().toString();
    }

    /** The label of a dialog button, or null when the dialog has none there. */
    public static String button(AlertDialog dialog, int which) {
        Button button = dialog.getButton(which);
        return button == null || button.getVisibility() != View.VISIBLE ? null : button.getText().toString();
    }

    public static void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        idle();
    }

    /** The list a list dialog shows its items in. */
    public static ListView findList(Dialog dialog) {
        return find(dialog.getWindow().getDecorView(), ListView.class, list -> true);
    }

    /** The first view of this type under view (view included) that passes the test, or null. */
    public static <V extends View> V find(View view, Class<V> type, Predicate<V> test) {
        if (type.isInstance(view) && test.test(type.cast(view))) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            V found = find(((ViewGroup) view).getChildAt(i), type, test);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The text of a list dialog's row. */
    public static String itemText(ListView list, int position) {
        return find(list.getAdapter().getView(position, null, list), TextView.class, text -> true).getText().toString();
    }

    /** Whether a TextView under view shows text containing this. */
    public static boolean hasText(View view, String text) {
        return find(view, TextView.class, t -> t.getText().toString().contains(text)) != null;
    }
}

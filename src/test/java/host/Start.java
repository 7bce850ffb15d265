package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.app.job.JobService;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemProperties;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.oplus.cota.main.receiver.AlarmReceiver;
import com.oplus.cota.main.receiver.BootReceiver;
import com.oplus.cota.main.receiver.MainReceiver;
import com.oplus.cota.main.service.CallbackService;
import com.oplus.cota.main.service.AppointmentDownloadJobService;
import com.oplus.cota.main.service.ConnectivityJobService;
import com.oplus.cota.main.service.FirstConnectNetOrWifiJobService;
import com.oplus.cota.statistics.ReportEventJobService;
import cota.ScreenHost;
import cotaserver.Catalogue;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app under Robolectric, its host, and prints what it shows (not a test: surefire leaves
 * it out unless it is named). The server stand-in runs on 127.0.0.1 with the host-URL setting
 * pointing at it, CotaApplication is created as Android creates it, then each step of -Dstart
 * (comma-separated, default "launcher") is delivered the way the system would:
 *   launcher            open the launcher activity
 *   click:ID            tap the view with that id on the screen in front
 *   dialog:positive|negative|neutral|item:N   tap a button (or list item) of the dialog in front
 *   boot | sim | time | alarm   BOOT_COMPLETED, a SIM state change, TIME_SET, the periodic alarm
 *   service:ACTION      start CotaService with that action (extras: -Dextra.NAME=VALUE, strings;
 *                       "true"/"false" become booleans)
 *   job:ID              run the scheduled job with that id
 *   tap:ID              tap the notification with that id
 * After each step the clock runs for a while (-Dstart.seconds, default 30), the activities and
 * services the app starts are opened (another app's activity is only printed), and the screens, dialogs, notifications and toasts that
 * result are printed, then the app's log. The server answers from -Dcatalogue=FILE (Catalogue's
 * JSON form, file paths relative to it), or else from one carrier package for SIM 460/01.
 * The device (DeviceHost.bootSetUpDevice: provisioned, 80 % battery, a GiB free; the apps it mounts are
 * installed): -Dsim=MCC/MNC (460/01), -Dnetwork=wifi|mobile|none (wifi), -Dsetup=1|0 (1).
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class Start {
    private Application app;
    private Activity front;
    private final Set<Dialog> printedDialogs = new HashSet<>();
    private final Set<String> printedNotifications = new HashSet<>();
    private int printedToasts;

    @Test
    public void start() throws Exception {
        SystemProperties.set("persist.sys.assert.panic", "true");
        app = DeviceHost.bootSetUpDevice(catalogue());
        DeviceHost.installMountedApps(app);
        String[] sim = System.getProperty("sim", "460/01").split("/");
        DeviceHost.setUserSetupComplete(!"0".equals(System.getProperty("setup", "1")));
        String network = System.getProperty("network", "wifi");
        DeviceHost.setNetwork("none".equals(network) ? DeviceHost.NO_NETWORK
                : "mobile".equals(network) ? ConnectivityManager.TYPE_MOBILE : ConnectivityManager.TYPE_WIFI);
        DeviceHost.insertSim();
        System.out.println("== app created: " + app.getClass().getName() + ", server " + DeviceHost.server().getBaseUrl());
        for (String step : System.getProperty("start", "launcher").split(",")) {
            System.out.println("\n== " + step);
            deliver(step.trim(), sim);
            settle();
            print();
        }
        System.out.println("\n== the app's log");
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("CotaApplication")) {
            System.out.println("  " + item.msg);
        }
    }

    private static Catalogue catalogue() throws Exception {
        String file = System.getProperty("catalogue");
        if (file != null && !file.isEmpty()) {
            File json = new File(file).getAbsoluteFile();
            return Catalogue.fromJson(new String(Files.readAllBytes(json.toPath()), StandardCharsets.UTF_8), json.getParentFile());
        }
        Catalogue catalogue = new Catalogue();
        Catalogues.carrier(catalogue, "CarrierA", "460", "01");
        return catalogue;
    }

    private void deliver(String step, String[] sim) throws Exception {
        String name = step.contains(":") ? step.substring(0, step.indexOf(':')) : step;
        String arg = step.contains(":") ? step.substring(step.indexOf(':') + 1) : "";
        switch (name) {
            case "launcher":
                Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
                ResolveInfo info = app.getPackageManager().resolveActivity(launcher, 0);
                open(launcher.setClassName(app, info.activityInfo.name));
                break;
            case "click":
                front.findViewById(app.getResources().getIdentifier(arg, "id", app.getPackageName())).performClick();
                break;
            case "dialog":
                AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
                if (arg.startsWith("item:")) {
                    // The app's dialogs hold their list in their view tree, not in the platform's controller.
                    ListView list = ScreenHost.findList(dialog);
                    int position = Integer.parseInt(arg.substring(5));
                    list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
                } else {
                    dialog.getButton("positive".equals(arg) ? AlertDialog.BUTTON_POSITIVE
                            : "negative".equals(arg) ? AlertDialog.BUTTON_NEGATIVE : AlertDialog.BUTTON_NEUTRAL).performClick();
                }
                break;
            case "boot":
                new BootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
                break;
            case "sim":
                DeviceHost.sendSimStateChanged(app, sim[0], sim[1]);
                break;
            case "time":
                new MainReceiver().onReceive(app, new Intent(Intent.ACTION_TIME_CHANGED));
                break;
            case "alarm":
                new AlarmReceiver().onReceive(app, new Intent("oplus.cota.action.ALARM_RECEIVER").putExtra("from", "start"));
                break;
            case "service":
                Intent intent = new Intent(arg).setClassName(app, "com.oplus.cota.main.service.CotaService");
                for (String key : System.getProperties().stringPropertyNames()) {
                    if (key.startsWith("extra.")) {
                        String value = System.getProperty(key);
                        if ("true".equals(value) || "false".equals(value)) {
                            intent.putExtra(key.substring(6), Boolean.parseBoolean(value));
                        } else {
                            intent.putExtra(key.substring(6), value);
                        }
                    }
                }
                startService(intent);
                break;
            case "job":
                runJob(Integer.parseInt(arg));
                break;
            case "tap":
                send(shadowOf(app.getSystemService(NotificationManager.class)).getNotification(Integer.parseInt(arg)).contentIntent);
                break;
            default:
                throw new IllegalArgumentException("unknown step " + step);
        }
    }

    /** A tapped PendingIntent reaches its component as the system delivers it. */
    private void send(PendingIntent pending) throws Exception {
        Intent intent = shadowOf(pending).getSavedIntent();
        if (shadowOf(pending).isActivityIntent()) {
            open(intent);
        } else if (shadowOf(pending).isServiceIntent()) {
            startService(intent);
        } else {
            ComponentName receiver = intent.getComponent();
            ((BroadcastReceiver) Class.forName(receiver.getClassName()).getDeclaredConstructor().newInstance()).onReceive(app, intent);
        }
    }

    private void runJob(int id) throws Exception {
        Class<? extends JobService> service;
        if (id == 20200505 || id == 20230629) {
            service = ConnectivityJobService.class;
        } else if (id == 20211019) {
            service = FirstConnectNetOrWifiJobService.class;
        } else if (id == 20200513) {
            service = ReportEventJobService.class;
        } else {
            service = AppointmentDownloadJobService.class;
        }
        Robolectric.buildService(service).create().get().onStartJob(DeviceHost.jobParameters(id));
    }

    private void startService(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Service> cls = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
        DeviceHost.startService(cls, intent);
    }

    private void open(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).create();
        // As on a device, an activity that finishes in onCreate is not started or resumed.
        if (!controller.get().isFinishing()) {
            controller.start().postCreate(null).resume().visible();
        }
        front = controller.get();
    }

    /** The clock runs; what the app starts is opened, as the system does, until the step's time is up. */
    private void settle() throws Exception {
        int seconds = Integer.parseInt(System.getProperty("start.seconds", "30"));
        for (int i = 0; i < seconds * 4; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            Thread.sleep(100);
            Intent started;
            while ((started = shadowOf(app).getNextStartedService()) != null) {
                // Robolectric lists the device's binding of CallbackService too; the host already made that binding.
                if (!CallbackService.class.getName().equals(started.getComponent() == null ? null : started.getComponent().getClassName())) {
                    System.out.println("  started service: " + describe(started));
                    startService(resolve(started, true));
                }
            }
            while ((started = shadowOf(app).getNextStartedActivity()) != null) {
                System.out.println("  started activity: " + describe(started));
                // Another app's activity is the system's to open; only this app's are opened here.
                if (started.getComponent() == null || app.getPackageName().equals(started.getComponent().getPackageName())) {
                    open(resolve(started, false));
                }
            }
        }
    }

    /** An implicit intent goes to the one component of this app that takes it. */
    private Intent resolve(Intent intent, boolean service) {
        if (intent.getComponent() == null) {
            ResolveInfo info = service ? app.getPackageManager().resolveService(intent, 0)
                    : app.getPackageManager().resolveActivity(intent, 0);
            String name = service ? info.serviceInfo.name : info.activityInfo.name;
            intent = new Intent(intent).setClassName(app, name);
        }
        return intent;
    }

    private static String describe(Intent intent) {
        return (intent.getComponent() != null ? intent.getComponent().flattenToShortString() + " " : "")
                + (intent.getAction() != null ? intent.getAction() : "")
                + (intent.getExtras() != null ? " " + intent.getExtras() : "");
    }

    private void print() {
        if (front != null && !front.isFinishing()) {
            System.out.println("  screen " + front.getClass().getSimpleName() + ":");
            List<String> lines = new ArrayList<>();
            texts(front.getWindow().getDecorView(), lines);
            lines.forEach(line -> System.out.println("    " + line));
        } else if (front != null) {
            System.out.println("  screen " + front.getClass().getSimpleName() + " finished");
        }
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && printedDialogs.add(dialog)) {
                System.out.println("  dialog:");
                List<String> lines = new ArrayList<>();
                if (dialog instanceof AlertDialog) {
                    CharSequence title = shadowOf((AlertDialog) dialog).getTitle();
                    if (title != null && title.length() > 0) {
                        lines.add("title: " + title);
                    }
                }
                texts(dialog.getWindow().getDecorView(), lines);
                lines.forEach(line -> System.out.println("    " + line));
            }
        }
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        for (Notification notification : shadowOf(manager).getAllNotifications()) {
            String text = notification.extras.getCharSequence(Notification.EXTRA_TITLE) + " | "
                    + notification.extras.getCharSequence(Notification.EXTRA_TEXT);
            if (printedNotifications.add(text)) {
                System.out.println("  notification: " + text);
            }
        }
        List<android.widget.Toast> toasts = shadowOf(app).getShownToasts();
        for (int i = printedToasts; i < toasts.size(); i++) {
            System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
        }
        printedToasts = toasts.size();
    }

    private static void texts(View view, List<String> lines) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            String text = ((TextView) view).getText().toString();
            lines.add(view instanceof Button || view.isClickable() ? "[" + text + "]" : text);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), lines);
            }
        }
    }
}

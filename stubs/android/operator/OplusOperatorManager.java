package android.operator;

import android.app.ActivityThread;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.os.SystemProperties;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

/**
 * Stand-in for the vendor framework's operator manager, the app's handle on the device's
 * customization service (the service that mounts carrier, company and app images).
 *
 * The device's state lives where a run can set and read it:
 * - Settings.Global "cota_device_module_infos": the mounted modules, one "type:component:key=value"
 *   line per row, rows separated by '\n' (the same lines CotaOperator writes and parses);
 * - Settings.Global "cota_device_rollback_finish": 1 once a rollback has been carried out;
 * - Settings.Global "cota_device_client_ids" / "cota_device_pipeline_keys": comma-joined lists the
 *   app handed over;
 * - system property "sys.cotaimg.verify.<component>": 1 once the component's image is verified and
 *   mounted, 0 after a rollback.
 *
 * Commands ({@link #handleCotaCmd}) run on the main looper, as a system service's binder callbacks
 * would arrive. Replies go through the paths the app listens on: the registered CotaObservers, and
 * the Messenger of the app's CallbackService, which this manager binds with an explicit intent the
 * way the platform does (key = what * 10 + arg1, obj = Bundle with "modules_mount_result_info"):
 * - "cotaModuleListMount", callback_type "use_bind_service" (a whole component): image verified
 *   (every module_path given exists and is non-empty) -> messages 13, 12, 21, 22, with the entry
 *   "<component>,<key>" (the component's rows replace the stored ones, its verify property becomes
 *   1 and rollback finished 0); otherwise message 11 only.
 * - "cotaModuleListMount", callback_type "use_observer" (single modules): for each module_info
 *   line, the image name is the file name of module_path less ".img"; image present -> the app
 *   of the line's package_name is installed (through {@link #appInstaller}, the host's package
 *   manager) and observers get (1, 8, ["<image>,8"]) then (2, 5, ["<image>,5"]); missing ->
 *   (1, 1, ["<image>,1"]).
 * - "cotaRollback" with component_name -> the component's rows are dropped, rollback finished,
 *   observers get (4, 1, {modules_that_will_be_roll_back: the component, then its other module
 *   names}).
 * - "updateClientID", "switchCarrierChannel", "cotaKeepLive" -> state kept, no reply.
 */
public final class OplusOperatorManager {
    private static final String TAG = "OplusOperatorManager";
    private static final String KEY_MODULE_INFOS = "cota_device_module_infos";
    private static final String KEY_ROLLBACK_FINISH = "cota_device_rollback_finish";
    private static final String KEY_CLIENT_IDS = "cota_device_client_ids";
    private static final String KEY_PIPELINE_KEYS = "cota_device_pipeline_keys";
    private static final ComponentName CALLBACK_SERVICE =
            new ComponentName("com.oplus.cota", "com.oplus.cota.main.service.CallbackService");

    private static volatile OplusOperatorManager instance;

    /** Installs the app of a mounted app image, given its package name (the host's package manager; null: none). */
    public static volatile Consumer<String> appInstaller;

    private final List<CotaObserver> observers = new CopyOnWriteArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    // Messages for CallbackService wait here until its Messenger is known.
    private final ArrayList<Message> pendingMessages = new ArrayList<>();
    private Messenger callbackMessenger;
    private boolean binding;
    private boolean keepLive;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            binding = false;
            if (service == null) {
                Log.w(TAG, "CallbackService gave no binder, " + pendingMessages.size() + " messages wait");
                return;
            }
            callbackMessenger = new Messenger(service);
            flushMessages();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            callbackMessenger = null;
            binding = false;
        }
    };

    private OplusOperatorManager() {
    }

    public static OplusOperatorManager getInstance() {
        if (instance == null) {
            synchronized (OplusOperatorManager.class) {
                if (instance == null) {
                    instance = new OplusOperatorManager();
                }
            }
        }
        return instance;
    }

    public void registerCotaObserver(CotaObserver observer) {
        if (observer != null && !observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void unregisterCotaObserver(CotaObserver observer) {
        observers.remove(observer);
    }

    /** Answers a query about the mounted modules; null for a name the service does not know. */
    public Bundle getCotaInfo(String name) {
        Bundle bundle = new Bundle();
        ArrayList<String> values = new ArrayList<>();
        if ("getCotaModuleInfos".equals(name)) {
            values.addAll(readModuleInfos());
            bundle.putStringArrayList("module_infos", values);
        } else if ("getCotaModuleVersion".equals(name)) {
            for (String line : readModuleInfos()) {
                Map<String, String> pairs = pairsOf(line);
                if (line.startsWith("module_info:") && isSet(pairs.get("module_name")) && isSet(pairs.get("version_code"))) {
                    values.add(pairs.get("module_name") + "=" + pairs.get("version_code"));
                }
            }
            bundle.putStringArrayList("modules_version_code", values);
        } else if ("getCotaModuleImagePaths".equals(name)) {
            for (String line : readModuleInfos()) {
                Map<String, String> pairs = pairsOf(line);
                if (line.startsWith("module_info:") && isSet(pairs.get("module_name")) && isSet(pairs.get("module_path"))) {
                    values.add(pairs.get("module_name") + "=" + pairs.get("module_path"));
                }
            }
            bundle.putStringArrayList("modules_image_path", values);
        } else if ("isCotaRollbackFinish".equals(name)) {
            Context context = context();
            bundle.putBoolean("rollback_finish", context != null
                    && Settings.Global.getInt(context.getContentResolver(), KEY_ROLLBACK_FINISH, 0) == 1);
        } else {
            Log.w(TAG, "getCotaInfo: unknown " + name);
            return null;
        }
        return bundle;
    }

    /** Takes a command bundle (key "action") and carries it out on the main looper. */
    public void handleCotaCmd(Bundle cmd) {
        final Bundle command = new Bundle(cmd);
        handler.post(new Runnable() {
            @Override
            public void run() {
                execute(command);
            }
        });
    }

    private void execute(Bundle cmd) {
        String action = cmd.getString("action", "");
        Log.d(TAG, "handleCotaCmd: " + action);
        Context context = context();
        switch (action) {
            case "cotaModuleListMount":
                ArrayList<String> lines = cmd.getStringArrayList("module_infos");
                if (lines == null) {
                    lines = new ArrayList<>();
                }
                if ("use_observer".equals(cmd.getString("callback_type"))) {
                    mountModules(lines);
                } else {
                    mountComponent(lines);
                }
                break;
            case "cotaRollback":
                rollback(cmd.getString("component_name", ""));
                break;
            case "updateClientID":
                ArrayList<String> ids = cmd.getStringArrayList("clientIdList");
                if (context != null) {
                    Settings.Global.putString(context.getContentResolver(), KEY_CLIENT_IDS,
                            ids == null ? "" : TextUtils.join(",", ids));
                }
                break;
            case "switchCarrierChannel":
                switchCarrierChannel(cmd);
                break;
            case "cotaKeepLive":
                keepLive = cmd.getBoolean("cota_iskeeplive");
                Log.d(TAG, "keep live: " + keepLive);
                break;
            default:
                Log.w(TAG, "unknown command " + cmd);
        }
    }

    /** A whole component (callback_type use_bind_service): answered through CallbackService. */
    private void mountComponent(List<String> lines) {
        String component = "";
        boolean hasImage = false;
        boolean verified = true;
        for (String line : lines) {
            String[] fields = line.split(":");
            if (component.isEmpty() && fields.length > 1 && "components".equals(fields[0])) {
                component = fields[1];
            }
            String path = pairsOf(line).get("module_path");
            if (line.startsWith("module_info:") && isSet(path)) {
                hasImage = true;
                File image = new File(path);
                verified &= image.isFile() && image.length() > 0;
            }
        }
        if (!hasImage || !verified || component.isEmpty()) {
            Log.w(TAG, "mount " + component + ": image verify failed");
            sendToCallbackService(1, 1, component);
            return;
        }
        storeModules(lines, true);
        SystemProperties.set("sys.cotaimg.verify." + component, "1");
        // A newly mounted image ends the state left by an earlier rollback.
        Context context = context();
        if (context != null) {
            Settings.Global.putInt(context.getContentResolver(), KEY_ROLLBACK_FINISH, 0);
        }
        sendToCallbackService(1, 3, component);
        sendToCallbackService(1, 2, component);
        sendToCallbackService(2, 1, component);
        sendToCallbackService(2, 2, component);
    }

    /** Single modules (callback_type use_observer): each image answered through the observers. */
    private void mountModules(List<String> lines) {
        for (String line : lines) {
            String path = pairsOf(line).get("module_path");
            if (!line.startsWith("module_info:") || !isSet(path)) {
                continue;
            }
            File image = new File(path);
            String imageName = image.getName().endsWith(".img")
                    ? image.getName().substring(0, image.getName().length() - 4) : image.getName();
            if (image.isFile() && image.length() > 0) {
                ArrayList<String> mounted = new ArrayList<>();
                for (String other : lines) {
                    if (!other.startsWith("module_info:") || other.equals(line)) {
                        mounted.add(other);
                    }
                }
                storeModules(mounted, false);
                Consumer<String> installer = appInstaller;
                String packageName = pairsOf(line).get("package_name");
                if (installer != null && isSet(packageName)) {
                    installer.accept(packageName);
                }
                notifyObservers(1, 8, "modules_mount_result_info", imageName + ",8");
                notifyObservers(2, 5, "modules_mount_result_info", imageName + ",5");
            } else {
                Log.w(TAG, "mount " + imageName + ": no image at " + path);
                notifyObservers(1, 1, "modules_mount_result_info", imageName + ",1");
            }
        }
    }

    private void rollback(String component) {
        ArrayList<String> modules = new ArrayList<>();
        ArrayList<String> kept = new ArrayList<>();
        for (String line : readModuleInfos()) {
            String[] fields = line.split(":");
            if ("components".equals(fields[0])) {
                ArrayList<String> components = new ArrayList<>(Arrays.asList(fields).subList(1, fields.length));
                components.remove(component);
                if (!components.isEmpty()) {
                    kept.add("components:" + TextUtils.join(":", components));
                }
            } else if (fields.length > 1 && fields[1].equals(component)) {
                String moduleName = pairsOf(line).get("module_name");
                if (line.startsWith("module_info:") && isSet(moduleName) && !modules.contains(moduleName)) {
                    modules.add(moduleName);
                }
            } else {
                kept.add(line);
            }
        }
        // The component itself heads the list, followed by its other module names.
        modules.remove(component);
        modules.add(0, component);
        writeModuleInfos(kept);
        Context context = context();
        if (context != null) {
            Settings.Global.putInt(context.getContentResolver(), KEY_ROLLBACK_FINISH, 1);
        }
        SystemProperties.set("sys.cotaimg.verify." + component, "0");
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("modules_that_will_be_roll_back", modules);
        deliver(4, 1, bundle);
    }

    /** Rewrites the channel_info row of the carrier component (domain_type 0) with the new pairs. */
    private void switchCarrierChannel(Bundle cmd) {
        Context context = context();
        ArrayList<String> pipelineKeys = cmd.getStringArrayList("pipelineKeys");
        if (context != null) {
            Settings.Global.putString(context.getContentResolver(), KEY_PIPELINE_KEYS,
                    pipelineKeys == null ? "" : TextUtils.join(",", pipelineKeys));
        }
        ArrayList<String> lines = readModuleInfos();
        for (int i = 0; i < lines.size(); i++) {
            Map<String, String> pairs = pairsOf(lines.get(i));
            if (lines.get(i).startsWith("channel_info:") && "0".equals(pairs.get("domain_type"))) {
                pairs.remove("domain_type");
                for (String key : cmd.keySet()) {
                    if (!"action".equals(key) && !"pipelineKeys".equals(key)) {
                        pairs.put(key, cmd.getString(key));
                    }
                }
                StringBuilder row = new StringBuilder("channel_info:" + lines.get(i).split(":")[1]);
                for (Map.Entry<String, String> pair : pairs.entrySet()) {
                    row.append(':').append(pair.getKey()).append('=').append(pair.getValue());
                }
                row.append(":domain_type=0");
                lines.set(i, row.toString());
                writeModuleInfos(lines);
                return;
            }
        }
        Log.w(TAG, "switchCarrierChannel: no carrier component mounted");
    }

    /**
     * Merges mounted rows into the stored ones: component_info and channel_info rows replace those
     * of the same component, module_info rows those of the same module (or, for a whole
     * component, all of its module rows), and the components row lists every component once.
     */
    private void storeModules(List<String> mounted, boolean wholeComponent) {
        Set<String> components = new LinkedHashSet<>();
        Set<String> mountedComponents = new LinkedHashSet<>();
        for (String line : mounted) {
            String[] fields = line.split(":");
            if ("components".equals(fields[0])) {
                mountedComponents.addAll(Arrays.asList(fields).subList(1, fields.length));
            }
        }
        LinkedHashMap<String, String> rows = new LinkedHashMap<>();
        for (String line : readModuleInfos()) {
            String[] fields = line.split(":");
            if ("components".equals(fields[0])) {
                components.addAll(Arrays.asList(fields).subList(1, fields.length));
            } else if (!(wholeComponent && "module_info".equals(fields[0]) && fields.length > 1
                    && mountedComponents.contains(fields[1]))) {
                rows.put(rowKey(line), line);
            }
        }
        components.addAll(mountedComponents);
        for (String line : mounted) {
            if (!line.startsWith("components:")) {
                rows.put(rowKey(line), line);
            }
        }
        ArrayList<String> lines = new ArrayList<>();
        if (!components.isEmpty()) {
            lines.add("components:" + TextUtils.join(":", components));
        }
        lines.addAll(rows.values());
        writeModuleInfos(lines);
    }

    private static String rowKey(String line) {
        String[] fields = line.split(":");
        String key = fields[0] + ":" + (fields.length > 1 ? fields[1] : "");
        if ("module_info".equals(fields[0])) {
            Map<String, String> pairs = pairsOf(line);
            return key + ":" + pairs.get("module_name") + ":" + pairs.get("package_name");
        }
        return "component_info".equals(fields[0]) || "channel_info".equals(fields[0]) ? key : line;
    }

    /** The key=value fields of a row, from index 2 on. */
    private static Map<String, String> pairsOf(String line) {
        Map<String, String> pairs = new LinkedHashMap<>();
        String[] fields = line.split(":");
        for (int i = 2; i < fields.length; i++) {
            int eq = fields[i].indexOf('=');
            if (eq > 0) {
                pairs.put(fields[i].substring(0, eq), fields[i].substring(eq + 1));
            }
        }
        return pairs;
    }

    private static boolean isSet(String value) {
        return !TextUtils.isEmpty(value) && !"null".equals(value);
    }

    private ArrayList<String> readModuleInfos() {
        ArrayList<String> lines = new ArrayList<>();
        Context context = context();
        String stored = context == null ? null
                : Settings.Global.getString(context.getContentResolver(), KEY_MODULE_INFOS);
        if (!TextUtils.isEmpty(stored)) {
            for (String line : stored.split("\n")) {
                if (!line.trim().isEmpty()) {
                    lines.add(line.trim());
                }
            }
        }
        return lines;
    }

    private void writeModuleInfos(List<String> lines) {
        Context context = context();
        if (context != null) {
            Settings.Global.putString(context.getContentResolver(), KEY_MODULE_INFOS, TextUtils.join("\n", lines));
        }
    }

    private void notifyObservers(int mainEvent, int subEvent, String key, String entry) {
        Bundle bundle = new Bundle();
        bundle.putStringArrayList(key, new ArrayList<>(Arrays.asList(entry)));
        deliver(mainEvent, subEvent, bundle);
    }

    private void deliver(final int mainEvent, final int subEvent, final Bundle bundle) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (CotaObserver observer : observers) {
                    observer.onCotaExeFinish(mainEvent, subEvent, new Bundle(bundle));
                }
            }
        });
    }

    private void sendToCallbackService(int what, int arg1, String component) {
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("modules_mount_result_info",
                new ArrayList<>(Arrays.asList(component + "," + (what * 10 + arg1))));
        Message message = Message.obtain(null, what, arg1, 0, bundle);
        synchronized (pendingMessages) {
            pendingMessages.add(message);
        }
        if (callbackMessenger != null) {
            flushMessages();
        } else if (!binding) {
            Context context = context();
            if (context != null) {
                binding = context.bindService(new Intent().setComponent(CALLBACK_SERVICE), connection,
                        Context.BIND_AUTO_CREATE);
                Log.d(TAG, "bind CallbackService: " + binding);
            }
        }
    }

    private void flushMessages() {
        synchronized (pendingMessages) {
            Iterator<Message> iterator = pendingMessages.iterator();
            while (iterator.hasNext() && callbackMessenger != null) {
                try {
                    callbackMessenger.send(iterator.next());
                    iterator.remove();
                } catch (RemoteException e) {
                    Log.w(TAG, "CallbackService gone: " + e.getMessage());
                    callbackMessenger = null;
                }
            }
        }
    }

    private static Context context() {
        return ActivityThread.currentApplication();
    }

    /** A listener for the results of the service's commands (subclassed by the app). */
    public abstract static class CotaObserver {
        public abstract void onCotaExeFinish(int mainEvent, int subEvent, Bundle extras);
    }
}

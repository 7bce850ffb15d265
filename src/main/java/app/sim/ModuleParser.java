package app.sim;

import android.content.Context;
import android.content.pm.PackageManager;

import com.oplus.cota.CotaApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import cota.CotaLog;
import storage.ReportEventStore;

/**
 * The module list of one domain type, as the package query returns it ("moduleList"). Each item
 * describes one app: pkgName, moduleType, zipDownloadUrl, zipSize, zipMd5, imgMd5,
 * iconDownloadUrl, iconSize, iconMd5 and multiLangAppNames (an object of locale tag to app name,
 * e.g. {"default":"Maps","zh_rCN":"地图"}). These are also the columns of the module_infos table,
 * where the app modules (domain type 2) are kept for DownloadHelper.getParser.
 */
public final class ModuleParser {
    private static final String TAG = "ModuleParser";
    public final ArrayList<ModuleInfo> moduleInfos = new ArrayList<>();

    public ModuleParser() {
    }

    /**
     * Items that are not objects are skipped. Missing keys give "" or 0. The image of a module is
     * named after its package, so the package also serves as module and image name.
     */
    public ModuleParser(JSONArray moduleList, int domainType) {
        for (int i = 0; i < moduleList.length(); i++) {
            JSONObject item = moduleList.optJSONObject(i);
            if (item == null) {
                CotaLog.logWarn(TAG, "module " + i + " is not an object");
                continue;
            }
            ModuleInfo info = new ModuleInfo();
            info.packageName = item.optString("pkgName");
            info.moduleName = info.packageName;
            info.sourcePath = info.packageName;
            info.setModuleType(item.optString("moduleType"));
            info.downloadUrl = item.optString("zipDownloadUrl");
            info.sizeBytes = item.optLong("zipSize");
            info.checksum = item.optString("zipMd5");
            info.imageMd5 = item.optString("imgMd5");
            info.iconUrl = item.optString("iconDownloadUrl");
            info.iconSize = item.optLong("iconSize");
            info.iconMd5 = item.optString("iconMd5");
            JSONObject names = item.optJSONObject("multiLangAppNames");
            HashMap<String, String> nameMap = new HashMap<>();
            if (names != null) {
                Iterator<String> keys = names.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    nameMap.put(key, names.optString(key));
                }
                info.multiLangAppNamesJson = names.toString();
            } else {
                info.multiLangAppNamesJson = "{}";
            }
            info.multiLangAppNames = nameMap;
            moduleInfos.add(info);
        }
        CotaLog.logDebug(TAG, "parsed " + moduleInfos.size() + " modules for domainType " + domainType);
        // App modules are kept in the database, where a stored choice also overrides the default
        // "selected" of a package already known.
        Context context = CotaApplication.appContext;
        if (domainType == 2 && context != null && !moduleInfos.isEmpty()) {
            ReportEventStore.getInstance(context).saveModules(moduleInfos);
        }
    }

    private static boolean isInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * The modules still to fetch: chosen by the user and not installed yet.
     */
    public List<ModuleInfo> loadModules(Context context) {
        ArrayList<ModuleInfo> modules = new ArrayList<>();
        for (ModuleInfo info : moduleInfos) {
            if (info.selected && !isInstalled(context, info.packageName)) {
                modules.add(info);
            }
        }
        return modules;
    }

    /**
     * The modules the user left out.
     */
    public List<ModuleInfo> loadPendingModules(Context context) {
        ArrayList<ModuleInfo> modules = new ArrayList<>();
        for (ModuleInfo info : moduleInfos) {
            if (!info.selected) {
                modules.add(info);
            }
        }
        return modules;
    }

    /**
     * Package names of the modules that are already installed on the device.
     */
    public List<String> loadInstalledPackages(Context context) {
        ArrayList<String> packages = new ArrayList<>();
        for (ModuleInfo info : moduleInfos) {
            if (isInstalled(context, info.packageName)) {
                packages.add(info.packageName);
            }
        }
        return packages;
    }

    /**
     * The module of this package (which is also its image name), or null.
     */
    public ModuleInfo findByPackage(String packageName) {
        for (ModuleInfo info : moduleInfos) {
            if (info.packageName.equals(packageName)) {
                return info;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return "ModuleParser{" + moduleInfos + '}';
    }
}

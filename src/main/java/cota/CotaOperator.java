/*
 * Bridges the app and OplusOperatorManager for COTA: it reads colon-separated module description
 * strings from the manager, parses them into DomainInfo objects per component, and serializes a
 * DomainInfo back into the same string format to request a mount. getDomainInfos also records each
 * component's domain type in the shared domainTypes map, and falls back to getMyCarrierVersion and
 * CommonUtil when the carrier component lacks a version. Mount requests look up a cached CotaInfo
 * via CotaInfoUtil.getInfoByType and do nothing when none exists. Manager failures are logged and
 * replaced by defaults (empty string or list, default image path, 0, false), except in
 * setKeepLive, which lets them propagate.
 */
package cota;

import android.operator.OplusOperatorManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.oplus.wrapper.os.SystemProperties;

import app.sim.ModuleInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

public final class CotaOperator {
    /**
     * Filled only by getDomainInfos, keyed by component name with its parsed domain type; a later
     * call or a repeated component overwrites the earlier value, and nothing shown removes
     * entries.
     */
    public static final ArrayMap<String, Integer> domainTypes = new ArrayMap<>();

    /**
     * 获取我的运营商渠道版本
     *
     * @return my_carrier version
     */
    public static String getMyCarrierVersion() {
        // Entries have the form "name=version"; the first whose name is my_carrier wins, e.g.
        // "my_carrier=12" returns "12". Any exception, missing bundle or no match yields "".
        try {
            Bundle bundleInfo =
                    OplusOperatorManager.getInstance().getCotaInfo("getCotaModuleVersion");
            if (null != bundleInfo) {
                ArrayList<String> modulesInfo = bundleInfo.getStringArrayList("modules_version_code");
                if (modulesInfo != null && !modulesInfo.isEmpty()) {
                    for (String module : modulesInfo) {
                        // A value-less entry such as "my_carrier=" splits to a single element and
                        // is skipped by the length check; for "a=b=c" only "b" is used.
                        String[] str = module.split("=");
                        if ((str.length >= 2) && !TextUtils.isEmpty(str[0]) && !TextUtils.isEmpty(str[1]) && "my_carrier".equals(str[0])) {
                            return str[1];
                        }
                    }
                }
            }
        } catch (Exception e) {
            CotaLog.logError("OplusOperatorInterface", e.getMessage());
        }
        return "";
    }

    /**
     * 解析 "type:component:key=value:..." 形式的模块信息，生成每个组件的 DomainInfo
     */
    public static ArrayList<DomainInfo> getDomainInfos() {
        ArrayList<DomainInfo> domainInfos = new ArrayList<>();
        ArrayList<String> modulesInfo = new ArrayList<>();
        List<String> components = new ArrayList<>();

        try {
            // If this call throws, modulesInfo stays the empty list created above, so the method
            // returns an empty result.
            Bundle bundleInfos = OplusOperatorManager.getInstance().getCotaInfo("getCotaModuleInfos");
            if (bundleInfos != null) {
                modulesInfo = bundleInfos.getStringArrayList("module_infos");
            }
        } catch (Exception e) {
            CotaLog.logError("OplusOperatorInterface", e.getMessage());
        }

        // getStringArrayList may return null, which is treated the same as no entries.
        if (modulesInfo == null || modulesInfo.isEmpty()) {
            return domainInfos;
        } else {
            domainInfos = new ArrayList<>();
        }
        // Only the first "components" entry counts, and its fields give the component order, e.g.
        // "components:my_carrier:my_company" yields [my_carrier, my_company]. With no such entry
        // the result is empty.
        for (String info : modulesInfo) {
            String[] str = info.split(":");
            if (!TextUtils.isEmpty(str[0]) && str[0].equals("components")) {
                // Arrays.asList gives a fixed-size view; it is only iterated here.
                components = Arrays.asList(Arrays.copyOfRange(str, 1, str.length));
                break;
            }
        }

        // Every entry is rescanned for each component; the first field selects the entry kind and
        // the second must equal the component name.
        for (String component : components) {
            DomainInfo domainInfo = new DomainInfo(component);
            for (String m : modulesInfo) {
                String[] module = m.split(":");
                if (!TextUtils.isEmpty(module[0]) && module[0].equals("component_info")) {
                    // Skipping here is harmless because an entry matching this prefix cannot match
                    // the two later prefix checks.
                    if (module.length < 2) {
                        continue;
                    }
                    if (!TextUtils.isEmpty(module[1]) && module[1].equals(component)) {
                        for (int i = 2; i < module.length; i++) {
                            String[] str = module[i].split("=");
                            if ((str.length >= 2) && !TextUtils.isEmpty(str[0]) && !TextUtils.isEmpty(str[1])) {
                                if (str[0].equals("brand")) {
                                    domainInfo.name = str[1];
                                }

                                if (str[0].equals("product")) {
                                    domainInfo.category = str[1];
                                }

                                if (str[0].equals("version_code")) {
                                    domainInfo.newCotaVersion = str[1];
                                }

                                if (str[0].equals("version_name")) {
                                    domainInfo.cotaVersionName = str[1];
                                }

                                // Set for every well-formed key=value pair of a matching
                                // component_info entry, so any such entry marks the component as
                                // "diff".
                                domainInfo.respCotaType = "diff";

                                if (str[0].equals("android_api")) {
                                    domainInfo.androidVersion = str[1];
                                }

                                if (str[0].equals("coloros_api")) {
                                    domainInfo.osVersion = str[1];
                                }
                            }
                        }
                    }
                }
                if (!TextUtils.isEmpty(module[0]) && module[0].equals("channel_info")) {
                    if (module.length < 2) {
                        continue;
                    }
                    if (!TextUtils.isEmpty(module[1]) && module[1].equals(component)) {
                        for (int i = 2; i < module.length; i++) {
                            String[] str = module[i].split("=");
                            if ((str.length >= 2) && !TextUtils.isEmpty(str[0]) && !TextUtils.isEmpty(str[1])) {
                                // A non-numeric value throws NumberFormatException, which this
                                // method does not catch; all other keys go into channelInfo and
                                // are written back by sendMountCommand.
                                if (str[0].equals("domain_type")) {
                                    domainInfo.domainType = Integer.parseInt(str[1]);
                                } else {
                                    domainInfo.channelInfo.put(str[0], str[1]);
                                }
                            }
                        }
                    }
                }
                if (!TextUtils.isEmpty(module[0]) && module[0].equals("module_info")) {
                    if (module.length < 2) {
                        continue;
                    }
                    if (!TextUtils.isEmpty(module[1]) && module[1].equals(component)) {
                        // Each matching module_info entry produces its own ModuleInfo, added to
                        // the list before its fields are filled; module_name maps to sourcePath
                        // and module_type to title.
                        ModuleInfo moduleInfo = new ModuleInfo();
                        domainInfo.modules.add(moduleInfo);

                        for (int i = 2; i < module.length; i++) {
                            String[] str = module[i].split("=");
                            if ((str.length >= 2) && !TextUtils.isEmpty(str[0]) && !TextUtils.isEmpty(str[1])) {
                                if (str[0].equals("module_name")) {
                                    moduleInfo.sourcePath = str[1];
                                }

                                if (str[0].equals("module_type")) {
                                    moduleInfo.title = str[1];
                                }

                                if (str[0].equals("version_code")) {
                                    moduleInfo.versionCode = str[1];
                                }

                                if (str[0].equals("version_name")) {
                                    moduleInfo.versionName = str[1];
                                }

                                if (str[0].equals("package_name")) {
                                    moduleInfo.packageName = str[1];
                                }
                            }
                        }
                    }
                }

            }
            // Without a version name from component_info, versions come from the module whose
            // module_name equals the component name, e.g.
            // module_info:my_carrier:module_name=my_carrier:version_code=5:version_name=V5 gives
            // version code 5 and name V5.
            if (TextUtils.isEmpty(domainInfo.cotaVersionName)) {
                for (ModuleInfo module : domainInfo.modules) {
                    if (module.sourcePath.equals(domainInfo.componentType)) {
                        domainInfo.newCotaVersion = module.versionCode;
                        domainInfo.cotaVersionName = module.versionName;
                        break;
                    }
                }
                // 运营商组件缺少版本时，回退到系统提供的版本
                if (domainInfo.componentType.equals("my_carrier")) {
                    // The system-reported carrier version and CommonUtil's name are used only for
                    // fields still empty after the module lookup, and only inside this
                    // missing-version-name branch.
                    String carrierVersion = getMyCarrierVersion();
                    if (TextUtils.isEmpty(domainInfo.newCotaVersion) && !TextUtils.isEmpty(carrierVersion)) {
                        domainInfo.newCotaVersion = carrierVersion;
                        domainInfo.respCotaType = "diff";
                    }
                    String cotaVersion = CommonUtil.getCotaVersionName();
                    if (TextUtils.isEmpty(domainInfo.cotaVersionName) && !TextUtils.isEmpty(cotaVersion)) {
                        domainInfo.cotaVersionName = cotaVersion;
                    }
                }
            }
            CotaLog.logInfo("OplusOperatorInterface", "domainInfo: " + domainInfo);
            // Recorded before adding to the result, so domainTypes reflects the latest parsed
            // domain type for each component.
            domainTypes.put(domainInfo.componentType, domainInfo.domainType);
            domainInfos.add(domainInfo);
        }
        return domainInfos;
    }

    /**
     * Returns the default backup image path unless the manager lists a "module=path" entry whose
     * module equals moduleInfo.sourcePath; the first match wins and errors keep the default.
     */
    public static String getCustomImagePath(ModuleInfo moduleInfo) {
        String customImagePath = "/data/cota/custom_backup.img";
        try {
            Bundle bundleInfo =
                    OplusOperatorManager.getInstance().getCotaInfo("getCotaModuleImagePaths");
            if (null != bundleInfo) {
                ArrayList<String> modulesInfo = bundleInfo.getStringArrayList("modules_image_path");
                if (modulesInfo != null && !modulesInfo.isEmpty()) {
                    for (String module : modulesInfo) {
                        String[] str = module.split("=");
                        if ((str.length >= 2) && !TextUtils.isEmpty(str[0]) && !TextUtils.isEmpty(str[1]) && moduleInfo.sourcePath.equals(str[0])) {
                            customImagePath = str[1];
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            CotaLog.logError("OplusOperatorInterface", e.getMessage());
        }
        CotaLog.logInfo("OplusOperatorInterface", "getCustomDiffBaseImagePath:" + customImagePath);
        return customImagePath;
    }

    /**
     * Reads the property "sys.cotaimg.verify." plus the module name, e.g.
     * sys.cotaimg.verify.my_company for "my_company", returning 0 when unset or on error.
     */
    public static int getImageVerifyState(String moduleName) {
        int imgvVerifyState = 0;
        try {
            imgvVerifyState = SystemProperties.getInt("sys.cotaimg.verify." + moduleName, 0);
        } catch (Exception e) {
            CotaLog.logError("OplusOperatorInterface", "Exception:" + e.getMessage());
        }
        return imgvVerifyState;
    }

    /**
     * Returns the raw integer state for my_company, not a boolean.
     */
    public static int isCompanyImageVerified() {
        return getImageVerifyState("my_company");
    }

    /**
     * COTA 回滚是否完成
     *
     * @return boolean
     */
    public static boolean isRollbackFinished() {
        // A null bundle makes this chained call throw; the catch then turns it into false.
        try {
            boolean rollback_finish = OplusOperatorManager.getInstance().getCotaInfo("isCotaRollbackFinish")
                    .getBoolean("rollback_finish");
            CotaLog.logError("OplusOperatorInterface", "rollback_finish:" + rollback_finish);
            return rollback_finish;
        } catch (Exception e) {
            CotaLog.logError("OplusOperatorInterface", e.getMessage());
            return false;
        }
    }

    /**
     * Mounts the whole cached domain with all its modules and the bind-service callback type;
     * rebootLoad picks "reboot" or "notreboot".
     */
    public static void mountDomainByBind(int type) {
        final CotaInfoUtil.CotaInfo cotaInfo = CotaInfoUtil.getInfoByType(type);
        if (null != cotaInfo && null != cotaInfo.domainInfo) {
            final DomainInfo domainInfo = cotaInfo.domainInfo;
            String mountArgs = domainInfo.rebootLoad ? "reboot" : "notreboot";
            sendMountCommand(mountArgs, "use_bind_service", domainInfo);
        }
    }

    public static void mountModule(int type, ModuleInfo moduleInfo) {
        final CotaInfoUtil.CotaInfo cotaInfo = CotaInfoUtil.getInfoByType(type);

        if (null != cotaInfo && null != cotaInfo.domainInfo) {
            final DomainInfo domainInfo = cotaInfo.domainInfo;
            try {
                // The copy's module list is replaced by just moduleInfo so the command names a
                // single module; the mount argument still comes from the cached domain's
                // rebootLoad.
                DomainInfo cloneDomainInfo = domainInfo.clone();
                cloneDomainInfo.modules.clear();
                cloneDomainInfo.modules.add(moduleInfo);
                CotaLog.logInfo("OplusOperatorInterface", "mount cota module domain info " + cloneDomainInfo);
                String mountArgs = domainInfo.rebootLoad ? "reboot" : "notreboot";
                sendMountCommand(mountArgs, "use_observer", cloneDomainInfo);
            } catch (CloneNotSupportedException e) {
                CotaLog.logError("OplusOperatorInterface", e.getMessage());
            }
        }
    }

    /**
     * Builds entries in the format getDomainInfos parses, in this order: components, channel_info,
     * component_info, then one module_info per module. String concatenation writes null fields as
     * "null". With an empty component name nothing is sent.
     */
    public static void sendMountCommand(String mountArgs, String callbackType, DomainInfo domainInfo) {
        ArrayList<String> moduleInfos = new ArrayList<>();

        String componentType = domainInfo.componentType;
        if (!TextUtils.isEmpty(componentType)) {
            moduleInfos.add("components" + ":" + componentType);

            String module = "component_info:" + componentType;
            module += ":brand=" + domainInfo.name;
            module += ":product=" + domainInfo.category;

            StringBuilder builder = new StringBuilder("channel_info:" + componentType);
            Set<String> keys = domainInfo.channelInfo.keySet();
            for (String key : keys) {
                builder.append(":" + key + "=" + domainInfo.channelInfo.get(key));
            }

            // domain_type always follows the channelInfo pairs, so it is the last field of the
            // channel_info entry.
            builder.append(":domain_type=");
            builder.append(Integer.toString(domainInfo.domainType));
            moduleInfos.add(builder.toString());

            module += ":component=" + componentType;
            module += ":android_api=" + domainInfo.androidVersion;
            module += ":coloros_api=" + domainInfo.osVersion;
            module += ":version_code=" + domainInfo.newCotaVersion;
            module += ":version_name=" + domainInfo.cotaVersionName;
            moduleInfos.add(module);
            for (ModuleInfo info : domainInfo.modules) {
                StringBuilder moduleInfo = new StringBuilder("module_info:" + componentType);
                // customImagePath is not set by getDomainInfos; getCustomImagePath is where this
                // class derives such a path.
                moduleInfo.append(":module_path=" + info.customImagePath);
                moduleInfo.append(":module_name=" + info.sourcePath);
                moduleInfo.append(":module_type=" + info.title);
                moduleInfo.append(":version_code=" + info.versionCode);
                moduleInfo.append(":version_name=" + info.versionName);
                moduleInfo.append(":package_name=" + info.packageName);
                moduleInfos.add(moduleInfo.toString());
            }
        }

        if (!moduleInfos.isEmpty()) {
            try {
                Bundle cotaBundle = new Bundle();
                cotaBundle.putString("mount_args", mountArgs);
                cotaBundle.putString("callback_type", callbackType);
                cotaBundle.putStringArrayList("module_infos", moduleInfos);
                cotaBundle.putString("action", "cotaModuleListMount");
                // Only hands the request to the manager; the finally log runs whether or not this
                // call throws.
                OplusOperatorManager.getInstance().handleCotaCmd(cotaBundle);
            } catch (Exception e) {
                CotaLog.logError("OplusOperatorInterface", e.getMessage());
            } finally {
                CotaLog.logInfo("OplusOperatorInterface", "mount cota module list async");
            }
        }
    }

    /**
     * Sends the keep-alive flag with the cotaKeepLive action; unlike the other manager calls here,
     * exceptions are not caught.
     */
    public static void setKeepLive(boolean iskeeplive) {
        Bundle cotaBundle = new Bundle();
        cotaBundle.putBoolean("cota_iskeeplive", iskeeplive);
        cotaBundle.putString("action", "cotaKeepLive");
        OplusOperatorManager.getInstance().handleCotaCmd(cotaBundle);
    }
}

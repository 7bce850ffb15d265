/*
 * Describes one update domain: its type, version strings, channel pairs and the modules to
 * download. Both constructors set respCotaType to full, clone copies into new containers, and
 * toString prints a subset of fields for logging.
 */
package cota;

import java.util.ArrayList;
import java.util.HashMap;

import app.sim.ModuleInfo;

public final class DomainInfo implements Cloneable {
    public int domainType;
    public String name = "";
    public String category = "";
    public HashMap<String, String> channelInfo = new HashMap<>();
    public String componentType = "";
    public String newCotaVersion = "";
    public String cotaVersionName = "";
    public String respCotaType = "";
    public String androidVersion = "";
    public String osVersion = "";
    public boolean rebootLoad = false;

    public ArrayList<ModuleInfo> modules = new ArrayList<>();

    public DomainInfo(int type) {
        domainType = type;
        respCotaType = "full";
    }

    @Override
    public DomainInfo clone() throws CloneNotSupportedException {
        DomainInfo dest = new DomainInfo(domainType);
        dest.name = name;
        dest.category = category;
        for (String key : channelInfo.keySet()) {
            dest.channelInfo.put(key, channelInfo.get(key));
        }
        dest.componentType = componentType;
        dest.newCotaVersion = newCotaVersion;
        dest.cotaVersionName = cotaVersionName;
        dest.respCotaType = respCotaType;
        dest.androidVersion = androidVersion;
        dest.osVersion = osVersion;
        dest.rebootLoad = rebootLoad;
        dest.modules.addAll(modules);
        return dest;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("{domain info{");
        builder.append("domainType=").append(domainType).append(";");
        builder.append("channeInfo=" + channelInfo + ";");
        builder.append("componentName=" + componentType + ";");
        builder.append("cotaVersion=" + newCotaVersion + ";");
        builder.append("cotaVersionName=" + cotaVersionName + ";");
        builder.append("reqCotaType=" + respCotaType + ";");
        builder.append("androidApi=" + androidVersion + ";");

        builder.append("colorosApi=").append(osVersion).append(";");
        builder.append("} ");

        builder.append("module info{");
        for (ModuleInfo module : modules) {
            builder.append(" {");
            builder.append("moduleName=" + module.sourcePath + ";");
            builder.append("moduleType=" + module.title + ";");
            builder.append("moduleVersion=" + module.versionCode + ";");
            builder.append("moduleVersionName=" + module.versionName + ";");
            builder.append("} ");
        }
        builder.append("} ");
        return builder.toString();
    }

    /**
     * This constructor leaves domainType at its int default of 0.
     */
    public DomainInfo(String componentType) {
        this.componentType = componentType;
        respCotaType = "full";
    }
}

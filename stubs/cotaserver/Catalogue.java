package cotaserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The data the customization server stand-in answers from: packages (carrier 0, company 1,
 * PAC 2) with the SIM and device fields they are offered to, the files it serves, and the
 * component serial numbers it knows.
 *
 * A package's entry is sent as it is written, after these placeholders in its strings are filled:
 * ${base} (the server's base URL), ${url:NAME} (the download URL of file NAME), ${md5:NAME}
 * (lower-case hex MD5 of the file), ${size:NAME} (its length; a string that is only this
 * placeholder becomes a number). The server adds "domainType" when the entry lacks it, and
 * "guidSha256" and "dataSignature" to each entry it sends; alterAfterSigning(key, value) then
 * changes a field of the signed entry, as a tampered answer would carry it.
 *
 * JSON form (fromJson):
 * {"code": 0, "files": {"NAME": "path relative to dir", ...},
 *  "packages": [{"domainType": 0, "sim": {"mcc": "460", ...}, "device": {"projectCode": "...", ...},
 *                "entry": {...}}, ...],
 *  "serials": [{"type": 0, "sn": "..."}, ...], "snProjects": ["...", ...]}
 */
public final class Catalogue {
    /** Body "code" of a query answer that has packages: 0, or 100 (channel switch) / 200 (company clear). */
    public int responseCode = 0;
    /** Projects the serial-number check supports; null: every project. */
    public Set<String> snProjects;
    private final Map<String, byte[]> files = new LinkedHashMap<>();
    private final List<Package> packages = new ArrayList<>();
    private final Set<String> serials = new HashSet<>();

    /** One package and whom it is offered to. */
    public static final class Package {
        public final int domainType;
        /** Fields one SIM of the query must all have; empty: any device, SIM or not. */
        public final Map<String, String> sim = new LinkedHashMap<>();
        /** Fields of the query body (or, when absent there, its headers, e.g. deviceId) that must match. */
        public final Map<String, String> device = new LinkedHashMap<>();
        public JSONObject entry = new JSONObject(true);
        /** Fields changed after the entry is signed, as an entry altered on its way to the device. */
        public final Map<String, Object> alteredAfterSigning = new LinkedHashMap<>();

        Package(int domainType) {
            this.domainType = domainType;
        }

        public Package sim(String key, String value) {
            sim.put(key, value);
            return this;
        }

        public Package device(String key, String value) {
            device.put(key, value);
            return this;
        }

        public Package entry(String key, Object value) {
            entry.put(key, value);
            return this;
        }

        public Package alterAfterSigning(String key, Object value) {
            alteredAfterSigning.put(key, value);
            return this;
        }
    }

    public synchronized Catalogue addFile(String name, byte[] data) {
        files.put(name, data.clone());
        return this;
    }

    public synchronized byte[] file(String name) {
        return files.get(name);
    }

    public synchronized Package addPackage(int domainType) {
        Package pkg = new Package(domainType);
        packages.add(pkg);
        return pkg;
    }

    public synchronized List<Package> packages() {
        return Collections.unmodifiableList(new ArrayList<>(packages));
    }

    public synchronized Catalogue addSerial(int type, String sn) {
        serials.add(type + ":" + sn);
        return this;
    }

    public synchronized boolean knowsSerial(int type, String sn) {
        return sn != null && serials.contains(type + ":" + sn);
    }

    /** Reads the JSON form; file paths are taken relative to dir. */
    public static Catalogue fromJson(String json, File dir) throws IOException {
        JSONObject root = JSON.parseObject(json, Feature.OrderedField);
        Catalogue catalogue = new Catalogue();
        catalogue.responseCode = root.getIntValue("code");
        JSONObject fileMap = root.getJSONObject("files");
        if (fileMap != null) {
            for (Map.Entry<String, Object> file : fileMap.entrySet()) {
                File path = new File(String.valueOf(file.getValue()));
                catalogue.addFile(file.getKey(), Files.readAllBytes((path.isAbsolute() ? path : new File(dir, path.getPath())).toPath()));
            }
        }
        JSONArray list = root.getJSONArray("packages");
        for (int i = 0; list != null && i < list.size(); i++) {
            JSONObject item = list.getJSONObject(i);
            Package pkg = catalogue.addPackage(item.getIntValue("domainType"));
            copyStrings(item.getJSONObject("sim"), pkg.sim);
            copyStrings(item.getJSONObject("device"), pkg.device);
            if (item.getJSONObject("entry") != null) {
                pkg.entry = item.getJSONObject("entry");
            }
        }
        JSONArray serialList = root.getJSONArray("serials");
        for (int i = 0; serialList != null && i < serialList.size(); i++) {
            catalogue.addSerial(serialList.getJSONObject(i).getIntValue("type"), serialList.getJSONObject(i).getString("sn"));
        }
        JSONArray projects = root.getJSONArray("snProjects");
        if (projects != null) {
            catalogue.snProjects = new LinkedHashSet<>();
            for (int i = 0; i < projects.size(); i++) {
                catalogue.snProjects.add(projects.getString(i));
            }
        }
        return catalogue;
    }

    private static void copyStrings(JSONObject from, Map<String, String> to) {
        if (from != null) {
            for (Map.Entry<String, Object> field : from.entrySet()) {
                to.put(field.getKey(), String.valueOf(field.getValue()));
            }
        }
    }
}

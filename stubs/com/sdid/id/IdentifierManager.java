package com.sdid.id;

import android.content.Context;
import android.provider.Settings;

import java.util.HashMap;
import java.util.List;

/**
 * Stand-in for the device-id SDK's IdentifierManager: the device's unique id (UDID) as the
 * device's id service reports it. On this host the id service is the global setting
 * {@link #UDID_SETTING}, which a run sets to the device's id; when it is unset the device reports
 * no id ("").
 */
public final class IdentifierManager {
    /** Settings.Global key that holds the device's UDID. */
    public static final String UDID_SETTING = "device_udid";

    private IdentifierManager() {
    }

    public static String getUDID(Context context) {
        if (context == null) {
            return "";
        }
        String udid = Settings.Global.getString(context.getContentResolver(), UDID_SETTING);
        return udid == null ? "" : udid;
    }

    /**
     * The ids the id service answers for the requested keys: "GUID" is the device's UDID,
     * "OUID_STATUS" is "FALSE" (no open id is issued here) and every other id is "".
     */
    public static HashMap<String, String> queryIds(Context context, List<String> keys) {
        HashMap<String, String> ids = new HashMap<>();
        for (String key : keys) {
            if ("GUID".equals(key)) {
                ids.put(key, getUDID(context));
            } else if ("OUID_STATUS".equals(key)) {
                ids.put(key, "FALSE");
            } else {
                ids.put(key, "");
            }
        }
        return ids;
    }
}

package network;

import android.content.Context;
import android.os.Build;

import com.oplus.wrapper.os.SystemProperties;

import java.util.HashMap;

import cota.CommonUtil;
import cota.EncrypteUtils;

/**
 * Common headers of the cota server requests: the device fields, the device id that signed
 * answers are bound to (guidSha256), and the cipher info that lets the server derive the key of
 * the encrypted body.
 */
public final class RequestHeaders {

    /**
     * A value that cannot be read is sent as "", since a header value must not be null.
     */
    public static HashMap<String, String> getHeaders(Context context) {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("projectCode", orEmpty(SystemProperties.get("ro.boot.prjname", "")));
        headers.put("model", orEmpty(Build.MODEL));
        headers.put("otaVersion", orEmpty(SystemProperties.get("ro.build.version.ota", "")));
        headers.put("osVersion", DeviceInfo.getOsVersion(context));
        // Release "13" gives "Android13", as in the serial-number request.
        headers.put("androidVersion", "Android" + Build.VERSION.RELEASE);
        headers.put("deviceId", orEmpty(CommonUtil.getGuid(context)));
        headers.put("cipherInfo", orEmpty(EncrypteUtils.getInstance(context).getCipherInfo()));
        return headers;
    }

    private static String orEmpty(String value) {
        return value == null ? "" : value;
    }
}

package push;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;

import cota.CommonUtil;

/**
 * Body of the push register request (/cota/push/register): the push register id, its status and
 * the device's guid, e.g. {"registerId":"r1","status":"1","guid":"9f86…"}.
 */
public final class PushBodyFactory {
    private PushBodyFactory() {
    }

    public static JSONObject create(Context context, String registerId, String status) {
        JSONObject body = new JSONObject();
        body.put("registerId", registerId);
        body.put("status", status);
        body.put("guid", CommonUtil.getGuid(context));
        return body;
    }
}

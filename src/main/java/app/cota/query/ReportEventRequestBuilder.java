/*
 * Builds the POST request that uploads a batch of report events. Each event becomes a JSON object
 * of tag, id and data, and the whole array is encrypted and sent as the form field "json" with the
 * common headers.
 */
package app.cota.query;

import android.content.Context;

import text.StringBuilders;
import network.RequestHeaders;
import cota.CotaLog;
import cota.EncrypteUtils;
import event.ReportEvent;
import app.error.ErrorReporter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ReportEventRequestBuilder {
    /**
     * An empty list yields an encrypted empty array.
     */
    public static Request buildReportEventRequest(Context context, String url, List<ReportEvent> list) {
        Request request = null;
        JSONArray jsonArray = new JSONArray();
        for (ReportEvent reportEvent : list) {
            JSONObject jsonObject = new JSONObject();
            // A failing putOpt is logged and the partly filled object is still added, so the array
            // holds one object per event.
            try {
                jsonObject.putOpt("logTag", reportEvent.logTag);
                jsonObject.putOpt("eventID", reportEvent.eventName);
                jsonObject.putOpt("map2JsonObject", reportEvent.data);
            } catch (Exception e) {
                CotaLog.logWarn("CommonUtil", e.getMessage());
            }
            jsonArray.put(jsonObject);
        }
        HashMap<String, String> headers = RequestHeaders.getHeaders(context);
        try {
            // If encryption or building throws, the exception is logged and the method returns
            // null instead of a request.
            String encryptBody = EncrypteUtils.getInstance(context).encrypt(jsonArray.toString());
            CotaLog.logDebug("RequestBuilder", "buildReportEventRq encryptbody=" + encryptBody);
            FormBody body = new FormBody.Builder().add("json", encryptBody).build();
            Request.Builder builder = new Request.Builder();
            for (Map.Entry entry : headers.entrySet()) {
                builder.addHeader((String) entry.getKey(), (String) entry.getValue());
            }
            request = builder.url(url).post(body).build();
        } catch (Exception e) {
            ErrorReporter.logException(e, StringBuilders.of(" buildReportEventRq Exception."), "RequestBuilder");
        }
        return request;
    }
}

package trackevent;

import android.app.Application;
import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

import app.trackcode.AppCodeProvider;

/**
 * Stand-in for the maker's track SDK event: the app code it is counted under, its log tag and
 * event id, and its properties.
 */
public final class TrackEvent {
    public final Context context;
    public String appId;
    public String logTag;
    public String eventId;
    public final Map<String, String> properties = new LinkedHashMap<>();

    /** The app code is the one registered for the application, else the manifest's. */
    public TrackEvent(Context context) {
        this.context = context;
        Context applicationContext = context.getApplicationContext();
        String code = applicationContext instanceof Application
                ? AppCodeProvider.appCodes.get((Application) applicationContext) : null;
        this.appId = code != null ? code : AppCodeProvider.getAppCode(context);
    }

    public void addProperty(String key, String value) {
        properties.put(key, value);
    }

    public void addProperties(Map<String, String> values) {
        if (values != null) {
            properties.putAll(values);
        }
    }
}

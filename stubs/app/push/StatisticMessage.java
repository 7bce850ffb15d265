package app.push;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the push SDK's statistic message: named values sent to the push service as one JSON
 * object.
 */
public class StatisticMessage {
    public final Map<String, Object> values = new LinkedHashMap<>();

    /** The values as a JSON object string. */
    public String toJson() {
        return new JSONObject(values).toString();
    }
}

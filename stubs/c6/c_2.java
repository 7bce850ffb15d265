package c6;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the push SDK's statistic message (the files name it c6.c_2): named values sent to
 * the push service as one JSON object.
 */
public class c_2 {
    public final Map<String, Object> values = new LinkedHashMap<>();

    /** toJson: the values as a JSON object string. */
    public String a() {
        return new JSONObject(values).toString();
    }
}

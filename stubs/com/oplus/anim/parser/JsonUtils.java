package com.oplus.anim.parser;

import android.graphics.PointF;

import com.airbnb.lottie.parser.moshi.JsonEncodingException;
import com.airbnb.lottie.parser.moshi.JsonTokenNames;
import com.oplus.anim.parser.moshi.JsonReader;

/**
 * Stand-in for the JSON helpers of the second animation library copy.
 */
public final class JsonUtils {
    private JsonUtils() {
    }

    /**
     * [x, y, ...] or {"x": .., "y": ..}, each coordinate multiplied by scale.
     * Values other than x and y are skipped.
     */
    public static PointF jsonToPoint(JsonReader reader, float scale) throws JsonEncodingException {
        // Only arrays (1) and objects (3) are read here. A point written as bare numbers (token 7)
        // throws, whereas Lottie's jsonToPoint reads such a point as x and then y.
        int token = reader.peek();
        if (token == 1) {
            reader.beginArray();
            float x = (float) reader.nextDouble();
            float y = (float) reader.nextDouble();
            while (reader.hasNext()) {
                reader.skipValue();
            }
            reader.endArray();
            return new PointF(x * scale, y * scale);
        }
        if (token == 3) {
            float x = 0.0f;
            float y = 0.0f;
            reader.beginObject();
            while (reader.hasNext()) {
                String name = reader.nextName();
                if ("x".equals(name)) {
                    x = (float) reader.nextDouble();
                } else if ("y".equals(name)) {
                    y = (float) reader.nextDouble();
                } else {
                    reader.skipValue();
                }
            }
            reader.endObject();
            return new PointF(x * scale, y * scale);
        }
        throw new IllegalArgumentException("Unknown point starts with " + JsonTokenNames.name(token));
    }
}

package com.airbnb.lottie.parser;

import com.airbnb.lottie.parser.moshi.JsonEncodingException;
import com.airbnb.lottie.parser.moshi.JsonReader;
import com.airbnb.lottie.parser.moshi.JsonTokenNames;

/**
 * Stand-in for the animation library's JSON helpers.
 */
public final class JsonUtils {
    private JsonUtils() {
    }

    /**
     * A number, or the first number of an array (the rest of the array is skipped).
     */
    public static float valueFromObject(JsonReader reader) throws JsonEncodingException {
        int token = reader.peek();
        if (token == 7) {
            return (float) reader.nextDouble();
        }
        if (token == 1) {
            reader.beginArray();
            float value = (float) reader.nextDouble();
            while (reader.hasNext()) {
                reader.skipValue();
            }
            reader.endArray();
            return value;
        }
        throw new IllegalArgumentException("Unknown value for token of type " + JsonTokenNames.name(token));
    }
}

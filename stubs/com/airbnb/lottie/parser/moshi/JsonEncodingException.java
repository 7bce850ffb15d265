package com.airbnb.lottie.parser.moshi;

import java.io.IOException;

/**
 * Stand-in for the animation library's JSON parse exception: thrown by the value parsers when the
 * JSON they read is not what they expect.
 */
public class JsonEncodingException extends IOException {
    public JsonEncodingException(String message) {
        super(message);
    }
}

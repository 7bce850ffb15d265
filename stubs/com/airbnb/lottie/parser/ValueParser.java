package com.airbnb.lottie.parser;

import com.airbnb.lottie.parser.moshi.JsonEncodingException;
import com.airbnb.lottie.parser.moshi.JsonReader;

/**
 * Stand-in for the animation library's value parser: turns the next JSON value of the reader into
 * a value, scaled by the given factor.
 */
public interface ValueParser {
    Object parse(JsonReader reader, float scale) throws JsonEncodingException;
}

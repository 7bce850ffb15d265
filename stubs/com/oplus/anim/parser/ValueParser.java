package com.oplus.anim.parser;

import com.airbnb.lottie.parser.moshi.JsonEncodingException;
import com.oplus.anim.parser.moshi.JsonReader;

/**
 * Stand-in for the value parser of the second animation library copy: turns the next JSON value of
 * the reader into a value, scaled by the given factor.
 */
public interface ValueParser {
    Object parse(JsonReader reader, float scale) throws JsonEncodingException;
}

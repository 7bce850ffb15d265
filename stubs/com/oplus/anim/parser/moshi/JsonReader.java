package com.oplus.anim.parser.moshi;

import com.airbnb.lottie.parser.moshi.JsonEncodingException;

/**
 * Stand-in for the streaming JSON reader of the second animation library copy. Tokens are
 * numbered as in the first copy's reader (1 begin array, 3 begin object, 5 name, 7 number, ...).
 * McsHelper calls peek, nextDouble, hasNext and skipValue; the point parser also walks arrays and
 * objects.
 */
public abstract class JsonReader {
    /** The kind of the next token, without consuming it. */
    public abstract int peek() throws JsonEncodingException;

    public abstract double nextDouble() throws JsonEncodingException;

    /** Whether the current array or object has another element. */
    public abstract boolean hasNext() throws JsonEncodingException;

    public abstract void skipValue() throws JsonEncodingException;

    public abstract void beginArray() throws JsonEncodingException;

    public abstract void endArray() throws JsonEncodingException;

    public abstract void beginObject() throws JsonEncodingException;

    public abstract void endObject() throws JsonEncodingException;

    public abstract String nextName() throws JsonEncodingException;
}

package com.airbnb.lottie.parser.moshi;

/**
 * Stand-in for the animation library's streaming JSON reader. Tokens are numbered from 1 as the
 * library numbers them: 1 begin array, 2 end array, 3 begin object, 4 end object, 5 name,
 * 6 string, 7 number, 8 boolean, 9 null, 10 end of document. A concrete reader supplies the
 * members the value parsers call.
 */
public abstract class JsonReader {
    /** The kind of the next token, without consuming it. */
    public abstract int peek() throws JsonEncodingException;

    public abstract void beginArray() throws JsonEncodingException;

    public abstract void endArray() throws JsonEncodingException;

    public abstract boolean hasNext() throws JsonEncodingException;

    public abstract double nextDouble() throws JsonEncodingException;

    public abstract void skipValue() throws JsonEncodingException;
}

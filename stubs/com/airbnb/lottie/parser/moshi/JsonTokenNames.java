package com.airbnb.lottie.parser.moshi;

/**
 * Stand-in for the JSON reader's token names: the name of a token numbered from 1 as the readers
 * number them.
 */
public final class JsonTokenNames {
    private static final String[] NAMES = {
            "BEGIN_ARRAY", "END_ARRAY", "BEGIN_OBJECT", "END_OBJECT", "NAME", "STRING", "NUMBER",
            "BOOLEAN", "NULL", "END_DOCUMENT"};

    private JsonTokenNames() {
    }

    /** The token's name, or "null" for a number outside 1..10. */
    public static String name(int token) {
        return token >= 1 && token <= NAMES.length ? NAMES[token - 1] : "null";
    }
}

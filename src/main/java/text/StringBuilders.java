package text;

/**
 * The one string-building helper: the files name it under several packages and method names
 * (of, builderOf, begin, create, newBuilder, concat, join, format); every caller meets this class.
 */
public final class StringBuilders {
    private StringBuilders() {
    }

    /** A builder that already holds {@code start}, for a chain of appends. */
    public static StringBuilder of(String start) {
        return new StringBuilder(start);
    }

    /** A builder holding each value in turn. */
    public static StringBuilder ofValues(Object... values) {
        StringBuilder sb = new StringBuilder();
        for (Object value : values) {
            sb.append(value);
        }
        return sb;
    }

    public static String concat(Object first, Object second) {
        return String.valueOf(first) + second;
    }

    public static String concat(Object first, Object second, Object third) {
        return String.valueOf(first) + second + third;
    }
}

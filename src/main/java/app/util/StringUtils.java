package app.util;

/**
 * Null-safe string checks.
 */
public final class StringUtils {

    /**
     * False when either argument is null.
     */
    public static boolean contains(CharSequence text, CharSequence part) {
        return text != null && part != null && text.toString().contains(part);
    }
}

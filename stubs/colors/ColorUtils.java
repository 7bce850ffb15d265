package colors;

/**
 * Stand-in for androidx core's ColorUtils (one class for the names colors. and app.color.ColorUtils).
 */
public final class ColorUtils {
    private ColorUtils() {
    }

    /** setAlphaComponent: the colour with its alpha replaced by alpha (0..255). */
    public static int withAlpha(int color, int alpha) {
        if (alpha < 0 || alpha > 255) {
            throw new IllegalArgumentException("alpha must be between 0 and 255.");
        }
        return (color & 0x00ffffff) | (alpha << 24);
    }
}

package util;

/**
 * Stand-in for a COUI screen-size switch: whether the large-screen dialog adaptation is forced on.
 * Nothing turns it on here.
 */
public final class ScreenSizeFlags {
    public static boolean enabled = false;

    private ScreenSizeFlags() {
    }
}

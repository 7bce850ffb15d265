package util;

import android.content.Context;

/**
 * Screen size helper of the bundled panel code.
 */
public final class ScreenUtils {
    private ScreenUtils() {
    }

    /** Height of the display in pixels, as the context's resources report it. */
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}

package graphics;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

/**
 * Stand-in for androidx core's DrawableCompat as the bundled libraries call it (one class for the
 * names graphics. and app.drawable.DrawableCompatHelper), over the framework's Drawable API.
 */
public final class DrawableCompatHelper {
    private DrawableCompatHelper() {
    }

    public static final class DrawableTintHelper {
        private DrawableTintHelper() {
        }

        /** Tints the drawable with the list (null clears the tint). */
        public static void setTintList(Drawable drawable, ColorStateList tint) {
            drawable.setTintList(tint);
        }
    }
}

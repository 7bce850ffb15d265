/*
 * Returns the full pixel size of the default display, system decoration areas included, as filled
 * in by Display.getRealSize.
 */
package app.display;

import android.content.Context;
import android.graphics.Point;
import android.view.WindowManager;

public final class ScreenSizeUtils {
    public static Point getRealScreenSize(Context context) {
        final WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        final Point point = new Point();
        windowManager.getDefaultDisplay().getRealSize(point);
        return point;
    }
}

/*
 * Plain holder for a window, its content view, and a size and an anchor point.
 */
package app.dialog.window;

import android.graphics.Point;
import android.view.View;
import android.view.Window;

public final class WindowState {
    public Window window;
    public View contentView;
    public Point sizePoint;
    public Point anchorPoint;
}

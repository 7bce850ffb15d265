package app.popup.list;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

/**
 * Stand-in for the COUI popup window's outline: a rounded rectangle over the content view, with
 * the window's CORNER_RADIUS size (16 dp when none is set).
 */
public class PopupOutlineProvider extends ViewOutlineProvider {
    public final OutlinePopupWindow window;

    public PopupOutlineProvider(OutlinePopupWindow window) {
        this.window = window;
    }

    @Override
    public void getOutline(View view, Outline outline) {
        int def = Math.round(16.0f * view.getResources().getDisplayMetrics().density);
        int radius = window.dimensions.get(PopupDimensions.Key.CORNER_RADIUS, def);
        outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
    }
}

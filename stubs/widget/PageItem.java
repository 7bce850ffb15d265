package widget;

import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

/**
 * Stand-in for the item a {@link PagerWidget} keeps for each attached view: the view and the text
 * size it had when attached. {@link #update(int)} lets the text grow with the font scale only up
 * to what the level allows (each level 0.15 over 1.0); {@link #release()} drops the view.
 */
public class PageItem {

    public View view;

    private final float baseTextSize;
    private final float fontScale;

    public PageItem(View view) {
        this.view = view;
        this.baseTextSize = view instanceof TextView ? ((TextView) view).getTextSize() : 0f;
        this.fontScale = view.getResources().getConfiguration().fontScale;
    }

    /** Resizes the view's text for the level; views without text are left as they are. */
    public void update(int level) {
        if (!(view instanceof TextView) || baseTextSize <= 0f) {
            return;
        }
        float size = baseTextSize;
        if (fontScale > 1.0f && level > 0) {
            size = baseTextSize / fontScale * Math.min(fontScale, 1.0f + 0.15f * level);
        }
        ((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    public void release() {
        view = null;
    }
}

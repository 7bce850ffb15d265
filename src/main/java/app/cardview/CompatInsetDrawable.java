/*
 * An InsetDrawable that reports -1 for its minimum width and height and has no padding. A view
 * that uses it therefore gets neither a minimum size nor padding from it, only the drawing offset.
 */
package app.cardview;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;

public final class CompatInsetDrawable extends InsetDrawable {
    public CompatInsetDrawable(Drawable drawable, int insetLeft, int insetTop, int insetRight, int insetBottom) {
        super(drawable, insetLeft, insetTop, insetRight, insetBottom);
    }

    @Override
    public final int getMinimumHeight() {
        return -1;
    }

    @Override
    public final int getMinimumWidth() {
        return -1;
    }

    @Override
    public final boolean getPadding(Rect padding) {
        return false;
    }
}

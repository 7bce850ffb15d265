package com.google.android.material.internal;

import android.view.View;
import android.view.ViewParent;
import android.view.WindowInsets;

/**
 * Stand-in for material's internal ViewUtils: layout direction, the summed elevation of a view's
 * parents, and the insets listener that also gets the view's initial relative padding.
 */
public final class ViewUtils {
    private ViewUtils() {
    }

    public static boolean isLayoutRtl(View view) {
        return view.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    /** Sum of the elevations of all the view's parents that are views. */
    public static float getParentAbsoluteElevation(View view) {
        float elevation = 0.0f;
        for (ViewParent parent = view.getParent(); parent instanceof View; parent = parent.getParent()) {
            elevation += ((View) parent).getElevation();
        }
        return elevation;
    }

    public interface OnApplyWindowInsetsListener {
        WindowInsets onApplyWindowInsets(View view, WindowInsets insets, RelativePadding initialPadding);
    }

    /** A view's padding in start/end terms. */
    public static class RelativePadding {
        public int start;
        public int top;
        public int end;
        public int bottom;

        public RelativePadding(int start, int top, int end, int bottom) {
            this.start = start;
            this.top = top;
            this.end = end;
            this.bottom = bottom;
        }
    }
}

package com.garberex.appcompat.panel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.WindowInsets;
import android.widget.FrameLayout;

/**
 * Stand-in for the COUI panel's IgnoreWindowInsetsFrameLayout: a FrameLayout that does not apply
 * window insets to itself, so the panel moves only by its margins.
 */
public class IgnoreWindowInsetsFrameLayout extends FrameLayout {
    public IgnoreWindowInsetsFrameLayout(Context context) {
        super(context);
    }

    public IgnoreWindowInsetsFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets insets) {
        return insets;
    }
}

package com.garberex.appcompat.reddot;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for the COUI library's COUIRedDotFrameLayout: the framework FrameLayout that hosts a
 * view together with its red-dot badge (added with addView).
 */
public class COUIRedDotFrameLayout extends FrameLayout {
    public COUIRedDotFrameLayout(Context context) {
        super(context);
    }

    public COUIRedDotFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

package com.garberex.appcompat.searchhistory;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Stand-in for the COUI library's COUIPressFeedbackImageView: an ImageView that shrinks a little
 * while pressed. {@link #j} is the buffer its touch listener fills with the view's screen position.
 */
public class COUIPressFeedbackImageView extends ImageView {

    /** Layout version marker, read (and ignored) by the listeners. */
    public static int k = 0;

    public final int[] j = new int[2];

    public COUIPressFeedbackImageView(Context context) {
        super(context);
    }

    public COUIPressFeedbackImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the pressed (scaled down) or released state. */
    public void b(boolean pressed) {
        float scale = pressed ? 0.92f : 1.0f;
        animate().scaleX(scale).scaleY(scale).setDuration(pressed ? 200L : 340L).start();
    }
}

package com.garberex.appcompat.tips;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Stand-in for the COUI library's COUIMarqueeTextView: a single-line TextView whose text scrolls
 * by {@link #e} pixels each frame; {@link #f} is the current horizontal offset of the text.
 */
public class COUIMarqueeTextView extends TextView {

    /** Layout version marker, read (and ignored) by the listeners. */
    public static int p = 0;

    /** Pixels moved per frame. */
    public float e = 2.0f;

    /** Current offset of the text. */
    public float f;

    public COUIMarqueeTextView(Context context) {
        this(context, null);
    }

    public COUIMarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        canvas.translate(f, 0.0f);
        super.onDraw(canvas);
        canvas.restore();
    }
}

package com.garberex.appcompat.edittext;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Stand-in for the COUI library's COUIEditText: an EditText that draws an underline whose colour
 * {@link #f0} and drawn fraction of the width {@link #g0} are animated from outside.
 */
public class COUIEditText extends EditText {

    /** Underline colour. */
    public int f0;

    /** Fraction of the width the underline covers, from the centre out (0..1). */
    public float g0;

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public COUIEditText(Context context) {
        super(context);
    }

    public COUIEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (g0 > 0.0f) {
            linePaint.setColor(f0);
            float width = getWidth() * Math.min(g0, 1.0f);
            float left = getScrollX() + (getWidth() - width) / 2.0f;
            float bottom = getScrollY() + getHeight();
            canvas.drawRect(left, bottom - 2.0f, left + width, bottom, linePaint);
        }
    }
}

package com.garberex.appcompat.progressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the COUI library's COUIInstallLoadProgress: an install button that shows a
 * loading circle. Its animator listeners (in this package) write the drawing state kept here:
 * the circle radius and brightness, the narrowing offsets and text size of the pressed state,
 * and a restart waiting for the running animation.
 */
public class COUIInstallLoadProgress extends View {
    public float circleRadius;
    public float brightness = 1.0f;
    public float narrowFont = 1.0f;
    public boolean pendingRestart;
    public int narrowOffsetX;
    public int narrowOffsetY;
    /** The number of times the loading animation was (re)started. */
    public int playCount;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public COUIInstallLoadProgress(Context context) {
        super(context);
    }

    public COUIInstallLoadProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Starts the loading animation over; restart says it replaces one already running. */
    public void playAnimation(boolean restart) {
        if (restart) {
            pendingRestart = false;
        }
        playCount++;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int level = Math.round(255 * Math.max(0.0f, Math.min(1.0f, brightness)));
        paint.setColor(Color.rgb(level, level, level));
        canvas.drawRoundRect(narrowOffsetX, narrowOffsetY, getWidth() - narrowOffsetX,
                getHeight() - narrowOffsetY, getHeight() / 2.0f, getHeight() / 2.0f, paint);
        if (circleRadius > 0.0f) {
            paint.setColor(Color.WHITE);
            canvas.drawCircle(getWidth() / 2.0f, getHeight() / 2.0f, circleRadius, paint);
        }
    }
}

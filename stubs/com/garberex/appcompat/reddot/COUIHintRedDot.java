package com.garberex.appcompat.reddot;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the COUI library's COUIHintRedDot: a red badge drawn in one of three modes,
 * 0 nothing, 1 a plain dot, 2 a pill with a number or text.
 */
public class COUIHintRedDot extends View {
    private int pointMode;
    private int pointNumber;
    private String pointText;
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public COUIHintRedDot(Context context) {
        this(context, null);
    }

    public COUIHintRedDot(Context context, AttributeSet attrs) {
        super(context, attrs);
        dotPaint.setColor(Color.RED);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(10.0f * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public void setPointMode(int mode) {
        if (pointMode != mode) {
            pointMode = mode;
            requestLayout();
            invalidate();
        }
    }

    public void setPointNumber(int number) {
        pointNumber = number;
        invalidate();
    }

    public void setPointText(String text) {
        pointText = text;
        invalidate();
    }

    private String label() {
        if (pointText != null && !pointText.isEmpty()) {
            return pointText;
        }
        return pointNumber > 99 ? "99+" : String.valueOf(pointNumber);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        int width;
        int height;
        if (pointMode == 0) {
            width = 0;
            height = 0;
        } else if (pointMode == 1) {
            width = Math.round(6.0f * density);
            height = width;
        } else {
            height = Math.round(16.0f * density);
            width = Math.max(height, Math.round(textPaint.measureText(label()) + 10.0f * density));
        }
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (pointMode == 0) {
            return;
        }
        float radius = getHeight() / 2.0f;
        canvas.drawRoundRect(0.0f, 0.0f, getWidth(), getHeight(), radius, radius, dotPaint);
        if (pointMode == 2) {
            float baseline = radius - (textPaint.descent() + textPaint.ascent()) / 2.0f;
            canvas.drawText(label(), getWidth() / 2.0f, baseline, textPaint);
        }
    }
}

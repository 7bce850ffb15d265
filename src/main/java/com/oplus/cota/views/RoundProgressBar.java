/*
 * A custom View that draws a circular progress ring, configured from XML attributes that fall back
 * to fixed defaults. onDraw chooses what to draw from status, progress, max and isFinished. ERROR
 * draws the ring and a cross in the error colour. An unfinished state draws a percentage and a
 * progress arc (drawStyle 0) or a filled sector (drawStyle 1). Progress at max with isFinished
 * draws the finish ring and a check mark. Only setProgress and setStatus call postInvalidate,
 * which may be called from any thread; the other setters take effect on the next draw.
 */
package com.oplus.cota.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.oplus.cota.R;

/**
 * define RoundProgressBarVar.
 */
public class RoundProgressBar extends View {
    /**
     * Colours are packed ARGB ints; the defaults come from the constructor.
     */
    public int circleBgColor;
    public int circleProgressColor;
    public int circleFinishColor;
    public int circleErrorColor;
    public int textColor;
    public float textSize;
    public float percentTextSize;
    public float roundWidth;
    /**
     * Written and read through synchronized setters and getters; onDraw reads them without the
     * lock.
     */
    public int max;
    public int progress;
    public boolean textVisible;
    /**
     * With progress equal to max, true selects the finish ring colour and the check mark and
     * suppresses the text and arc.
     */
    public boolean isFinished;
    public Paint paint;
    /**
     * 0 draws a stroked arc with the percentage text; 1 draws a filled sector with no text; any
     * other value draws neither.
     */
    public int drawStyle;
    public ProgressStatus status;
    /**
     * progress status.
     */
    public enum ProgressStatus {
        NONE,
        START,
        PAUSE,
        ERROR,
        FINISH
    }

    /**
     * RoundProgressBar.
     *
     * @param context - context
     * @param attrs - attrs
     * @param defStyleAttr - defStyleAttr
     */
    public RoundProgressBar(Context context, AttributeSet attrs,
                            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        status = ProgressStatus.NONE;
        paint = new Paint();
        // Each read falls back to its default when the attribute is absent; getDimension's
        // fallbacks 15 and 5 are raw pixel values. The array is recycled once all reads are done.
        TypedArray typedArray = context.obtainStyledAttributes(
                attrs, R.styleable.RoundProgressBar);
        circleBgColor = typedArray.getColor(
                R.styleable.RoundProgressBar_circleBgColor, Color.LTGRAY);
        circleProgressColor = typedArray.getColor(
                R.styleable.RoundProgressBar_circleProgressColor, Color.BLUE);
        circleFinishColor = typedArray.getColor(
                R.styleable.RoundProgressBar_circleFinishColor, Color.GREEN);
        circleErrorColor = typedArray.getColor(
                R.styleable.RoundProgressBar_circleErrorColor, Color.RED);
        textColor = typedArray.getColor(
                R.styleable.RoundProgressBar_cricleTextColor, Color.BLUE);
        textSize = typedArray.getDimension(
                R.styleable.RoundProgressBar_cricleTextSize, 15);
        percentTextSize = typedArray.getDimension(
                R.styleable.RoundProgressBar_cricleTextPercent, 15);
        roundWidth = typedArray.getDimension(
                R.styleable.RoundProgressBar_circleWidth, 5);
        max = typedArray.getInteger(R.styleable.RoundProgressBar_max, 100);
        progress = typedArray.getInteger(
                R.styleable.RoundProgressBar_progress, 0);
        textVisible = typedArray.getBoolean(
                R.styleable.RoundProgressBar_cricleTextIsDisplayable, true);
        drawStyle = typedArray.getInt(
                R.styleable.RoundProgressBar_progressDrawStyle, 0);
        typedArray.recycle();
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        // Chains to the main constructor with defStyleAttr 0; the one-argument form passes null
        // attrs.
        this(context, attrs, 0);

    }

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    /**
     * thread safe.
     *
     * @param isFinished - isFinished
     */
    public synchronized void setIsFinished(boolean isFinished) {
        // Does not redraw; the new flag shows on the next invalidate, for example after
        // setProgress.
        this.isFinished = isFinished;
    }

    /**
     * thread safe.
     *
     * @param max - Max progress of Progress Bar
     */
    public synchronized void setMax(int max) {
        // Zero is accepted. The stored progress is neither clamped to the new max nor redrawn.
        if (max < 0) {
            throw new IllegalArgumentException("max not less than 0");
        }
        this.max = max;
    }

    /**
     * thread safe.
     *
     * @param progress - current Progress bar
     */
    public synchronized void setProgress(int progress) {
        if (progress < 0) {
            throw new IllegalArgumentException(
                    "progress not less than 0");
        }
        // Clamps rather than rejects: setProgress(150) with max 100 stores 100.
        if (progress > max) {
            progress = max;
        }
        if (progress <= max) {
            this.progress = progress;
            postInvalidate();
        }
    }

    public int getCricleBgColor() {
        return circleBgColor;
    }

    public int getCricleErrorColor() {
        return circleErrorColor;
    }

    public int getCricleFinishColor() {
        return circleFinishColor;
    }

    /**
     * getCricleProgressColor .
     *
     * @return circleProgressColor
     */
    public int getCricleProgressColor() {
        return circleProgressColor;
    }

    public synchronized int getMax() {
        return max;
    }

    /**
     * thread safe.
     *
     * @return progress
     */
    public synchronized int getProgress() {
        return progress;
    }

    public float getRoundWidth() {
        return roundWidth;
    }

    public int getTextColor() {
        return textColor;
    }

    public float getTextSize() {
        return textSize;
    }

    /**
     * None of these colour, width or text setters invalidates the view.
     */
    public void setCricleBgColor(int cricleBgColor) {
        circleBgColor = cricleBgColor;
    }

    public void setCricleErrorColor(int cricleErrorColor) {
        circleErrorColor = cricleErrorColor;
    }

    public void setCricleFinishColor(int cricleFinishColor) {
        circleFinishColor = cricleFinishColor;
    }

    /**
     * setCricleProgressColor.
     *
     * @param cricleProgressColor cricleProgressColor
     */
    public void setCricleProgressColor(int cricleProgressColor) {
        circleProgressColor = cricleProgressColor;
    }

    public void setRoundWidth(float roundWidth) {
        this.roundWidth = roundWidth;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public void setStatus(ProgressStatus status) {
        this.status = status;
        postInvalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Both x and y coordinates for the ring, cross and check mark come from half the width.
        // Example: width 200 and roundWidth 10 give centre 100 and radius 95, so the stroke's
        // outer edge reaches 100.
        int centre = getWidth() / 2;
        int radius = (int) (centre - roundWidth / 2);

        // Ring colour precedence: error, then finished (progress at max), then background.
        if (status == ProgressStatus.ERROR) {
            paint.setColor(circleErrorColor);
        } else if (progress == max && isFinished) {
            paint.setColor(circleFinishColor);
        } else {
            paint.setColor(circleBgColor);
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(roundWidth);
        paint.setAntiAlias(true);
        canvas.drawCircle(centre, centre, radius, paint);

        if (status == ProgressStatus.ERROR) {
            paint.setColor(circleErrorColor);
            paint.setStrokeCap(Paint.Cap.SQUARE);
            Path errorPath = new Path();
            float[] pt = new float[8];
            // With centre 100, the cross is two strokes, (75,75) to (125,125) and (125,75) to
            // (75,125).
            pt[0] = (float) (centre * 0.75);
            pt[1] = (float) (centre * 0.75);
            pt[2] = (float) (centre * 1.25);
            pt[3] = (float) (centre * 1.25);
            pt[4] = (float) (centre * 1.25);
            pt[5] = (float) (centre * 0.75);
            pt[6] = (float) (centre * 0.75);
            pt[7] = (float) (centre * 1.25);
            errorPath.moveTo(pt[0], pt[1]);
            errorPath.lineTo(pt[2], pt[3]);
            errorPath.moveTo(pt[4], pt[5]);
            errorPath.lineTo(pt[6], pt[7]);
            canvas.drawPath(errorPath, paint);
            // The early return means the check mark is never drawn in the error state.
            return;
        } else if (progress <= max && !isFinished) {
            paint.setTextSize(percentTextSize);
            // The % sign is measured at percentTextSize before textSize is applied; the number is
            // shifted left by half that width.
            float percentFloatLen = paint.measureText("%");

            paint.setStyle(Paint.Style.FILL);
            paint.setStrokeWidth(0);
            paint.setColor(textColor);
            paint.setTextSize(textSize);
            paint.setTypeface(Typeface.DEFAULT);
            paint.setTextAlign(Paint.Align.CENTER);
            // Integer truncation: progress 37 with max 50 gives 74.
            int percent = (int) (((float) progress / (float) max) * 100);
            float textWidth = paint.measureText(percent + "");
            int y = getHeight() / 2;
            float baselineValue = paint.ascent() + paint.descent();
            // ascent is negative and descent positive, so half the absolute sum moves the baseline
            // down to centre the glyphs vertically on y.
            float baseLine = y + Math.abs(baselineValue) / 2;
            if (textVisible && drawStyle == 0) {
                canvas.drawText(percent + "", centre
                                - percentFloatLen / 2,
                        baseLine, paint);
            }
            paint.setTextSize(percentTextSize);
            if (textVisible && drawStyle == 0) {
                // The % sign is centred at centre plus half the number's width, which places it
                // just right of the digits.
                canvas.drawText("%", (textWidth / 2
                        + centre), baseLine, paint);
            }
            paint.setStrokeWidth(roundWidth);
            paint.setColor(circleProgressColor);
            // The bounding box of the ring circle, so the arc lies on the ring drawn above.
            RectF oval = new RectF(centre - radius,
                    centre - radius, centre
                    + radius, centre + radius);
            switch (drawStyle) {
                case 0:
                    paint.setStyle(Paint.Style.STROKE);
                    // Starts at 12 o'clock (-90 degrees). Integer sweep: 37 * 360 / 50 = 266; none
                    // while max is 0.
                    canvas.drawArc(oval, -90, max == 0 ? 0 : progress
                            * 360 / max, false, paint);
                    break;
                case 1:
                    // useCenter true draws a pie slice from the centre; no slice is drawn at zero
                    // progress.
                    paint.setStyle(Paint.Style.FILL_AND_STROKE);
                    if (progress != 0) {
                        canvas.drawArc(oval, -90, progress
                                * 360 / max, true, paint);
                    }
                    break;
                default:
                    break;
            }
        }

        // The check mark needs progress at max and isFinished.
        if (progress == max && isFinished) {
            paint.setColor(circleFinishColor);
            paint.setStrokeCap(Paint.Cap.SQUARE);
            Path path = new Path();
            float[] ptr = new float[6];
            // With centre 100 the check runs (75,100) to (95,120) to (132,80); ptr[4] uses integer
            // steps: 200 / 3 = 66, times 2 is 132.
            ptr[0] = (float) (centre * 0.75);
            ptr[1] = centre;
            ptr[2] = (float) (centre * 0.95);
            ptr[3] = (float) (centre * 1.2);
            ptr[4] = 2 * centre / 3 * 2;
            ptr[5] = (float) (centre * 0.8);
            path.moveTo(ptr[0], ptr[1]);
            path.lineTo(ptr[2], ptr[3]);
            path.lineTo(ptr[4], ptr[5]);
            canvas.drawPath(path, paint);
        }
    }
}

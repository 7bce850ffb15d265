/*
 * Holds the colors, path and paints used to draw a shadow. setColor derives three alpha levels of
 * one base color, and the instance initializer applies black and prepares the paints. The static
 * arrays hold gradient stop positions and color slots for round-corner and edge gradients.
 */
package app.shadow;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import colors.ColorUtils;

public final class ShadowRenderer {

    /**
     * Alpha values out of 255 for the inner, middle and outer bands, so 68 is about 27% opacity
     * and 0 is fully transparent.
     */
    private static final int START_COLOR  = 68;
    private static final int MIDDLE_COLOR = 20;
    private static final int END_COLOR    = 0;
    private static final float SHADOW_START_SCALE = 0.0f;
    private static final float SHADOW_MIDDLE_SCALE = 0.5f;
    private static final float SHADOW_END_SCALE = 1f;

    /**
     * Created zero-filled, and no method in this class writes to these color arrays.
     */
    public static final int[]   ROUND_CORNER_GRADIENT_COLORS   = new int[3];
    public static final float[] ROUND_CORNER_GRADIENT_PROGRESS = {0.0f, 0.5f, 1f};
    public static final int[]   GRADIENT_COLORS                = new int[4];
    /**
     * The first two stops both sit at 0, so the first color band has zero width at the start of
     * the gradient.
     */
    public static final float[] SHADOW_COLOR_PROGRESS          = 
            {SHADOW_START_SCALE, SHADOW_START_SCALE, SHADOW_MIDDLE_SCALE, SHADOW_END_SCALE};
    public int innerColor;
    public int middleColor;
    public int outerColor;
    public final Path shadowPath = new Path();
    public Paint clearPaint = new Paint();
    public final Paint innerPaint = new Paint();
    public final Paint fillPaint;
    public final Paint blurPaint;

    {
        // Runs before any constructor body, so every instance starts with black-based colors.
        setColor(Color.BLACK);
        clearPaint.setColor(Color.TRANSPARENT);
        // Dithering reduces gradient banding.
        fillPaint = new Paint(Paint.DITHER_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);
        // The copy constructor carries over fillPaint's dither flag and fill style.
        blurPaint = new Paint(fillPaint);
    }

    public final void setColor(int color) {
        innerColor = ColorUtils.withAlpha(color, START_COLOR);
        middleColor = ColorUtils.withAlpha(color, MIDDLE_COLOR);
        outerColor = ColorUtils.withAlpha(color, END_COLOR);
        innerPaint.setColor(innerColor);
    }
}

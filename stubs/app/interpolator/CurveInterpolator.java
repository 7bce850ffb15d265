package app.interpolator;

import android.view.animation.PathInterpolator;

/**
 * Stand-in for the COUI ease curve (one class for the names app.interpolator., app.animation. and
 * interpolator.CurveInterpolator): a cubic-bezier PathInterpolator. Variant 0 eases in and out;
 * variant 1, used for hiding, starts faster and ends on a long ease-out.
 */
public class CurveInterpolator extends PathInterpolator {

    public CurveInterpolator() {
        this(0);
    }

    public CurveInterpolator(int variant) {
        super(variant == 1 ? 0.2f : 0.33f, 0.0f, variant == 1 ? 0.0f : 0.67f, 1.0f);
    }
}

package panel.impl;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.view.animation.PathInterpolator;

/**
 * Stand-in for the COUI panel's background animator, held by COUIPanelContentLayout: the drag-hint
 * fade {@link #fadeAnimator} and the current background alpha {@link #bgAlpha} it drives.
 */
public class PanelBgAnimator {

    /** Curve of the drag-hint fade. */
    public static final TimeInterpolator fadeInterpolator = new PathInterpolator(0.33f, 0.0f, 0.67f, 1.0f);

    public ValueAnimator fadeAnimator;
    public float bgAlpha = 1.0f;
}

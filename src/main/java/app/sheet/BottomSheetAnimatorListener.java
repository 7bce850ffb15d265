package app.sheet;

import android.animation.ValueAnimator;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import n5.g_2;

/**
 * Forwards each animated value to behavior.j's p. The animator must produce Float values, because
 * any other type fails the cast. Frames are dropped while j is null.
 */
public final class BottomSheetAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    public final BottomSheetBehavior behavior;

    @Override
    public final void onAnimationUpdate(ValueAnimator animator) {
        float floatValue = (float) animator.getAnimatedValue();
        g_2 materialShapeDrawable = behavior.j;
        if (materialShapeDrawable != null) {
            materialShapeDrawable.p(floatValue);
        }
    }

    public BottomSheetAnimatorListener(BottomSheetBehavior behavior) {
        this.behavior = behavior;
    }
}

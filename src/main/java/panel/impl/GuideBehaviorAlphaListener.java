package panel.impl;

import android.animation.ValueAnimator;

import androidx.annotation.NonNull;

import com.garberex.appcompat.panel.COUIGuideBehavior;

import guide.GuideShape;

/**
 * Passes each animated float to the behavior's shape view as its progress, and skips frames while
 * that view is null.
 */
public final class GuideBehaviorAlphaListener implements ValueAnimator.AnimatorUpdateListener {
    public final COUIGuideBehavior behavior;

    public GuideBehaviorAlphaListener(COUIGuideBehavior behavior) {
        this.behavior = behavior;
    }

    @Override
    public void onAnimationUpdate(@NonNull ValueAnimator animation) {
        // The driving animator must be built with ofFloat, or this cast throws ClassCastException.
        float fraction = (float) animation.getAnimatedValue();
        GuideShape iShapeView = behavior.l0;
        if (iShapeView != null) {
            iShapeView.setProgress(fraction);
        }
    }
}

/*
 * Forwards each animated float of a ValueAnimator as the progress of the GuideShape held in the
 * behavior's l0 field. Frames that arrive while that field is null are dropped.
 */
package panel.impl;

import android.animation.ValueAnimator;

import androidx.annotation.NonNull;

import com.garberex.appcompat.panel.COUIGuideBehavior;

import guide.GuideShape;

public final class GuideBehaviorProgressListener implements ValueAnimator.AnimatorUpdateListener {
    public final COUIGuideBehavior behavior;

    public GuideBehaviorProgressListener(COUIGuideBehavior behavior) {
        this.behavior = behavior;
    }

    @Override
    public void onAnimationUpdate(@NonNull ValueAnimator animation) {
        float fraction = (float) animation.getAnimatedValue();
        GuideShape shapeView = behavior.l0;
        if (shapeView != null) {
            shapeView.setProgress(fraction);
        }
    }
}

/*
 * Copies each animated Float into the helper's hintAlpha, but only while hintAnimationEnabled is
 * true. It does not invalidate, so the new alpha shows on the next redraw that something else
 * triggers.
 */
package app.input;

import android.animation.ValueAnimator;

import com.garberex.appcompat.edittext.CollapsingHintHelper;

public final class HintAlphaUpdater implements ValueAnimator.AnimatorUpdateListener {

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        if(owner.hintAnimationEnabled) {
            owner.hintAlpha = (Float)animation.getAnimatedValue();
        }
    }

    public HintAlphaUpdater(CollapsingHintHelper owner) {
        this.owner = owner;
    }

    public final CollapsingHintHelper owner;
}

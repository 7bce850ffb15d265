/*
 * Copies each animated Float into expansionFraction while hintAnimationEnabled is true. It
 * invalidates the edit text on every frame, even when the value is not written.
 */
package app.input;

import android.animation.ValueAnimator;

import com.garberex.appcompat.edittext.CollapsingHintHelper;

public final class HintExpandUpdater implements ValueAnimator.AnimatorUpdateListener {

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        if(owner.hintAnimationEnabled) {
            owner.expansionFraction = (Float)animation.getAnimatedValue();
        }
        owner.editText.invalidate();
    }

    public HintExpandUpdater(CollapsingHintHelper owner) {
        this.owner = owner;
    }

    public final CollapsingHintHelper owner;
}

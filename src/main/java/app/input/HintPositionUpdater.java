/*
 * Stores each animated Float in the helper's hintPosition. Unlike the alpha and expansion
 * updaters, it does not check hintAnimationEnabled, and it does not invalidate.
 */
package app.input;

import android.animation.ValueAnimator;

import com.garberex.appcompat.edittext.CollapsingHintHelper;

public final class HintPositionUpdater implements ValueAnimator.AnimatorUpdateListener {

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        owner.hintPosition = (Float)animation.getAnimatedValue();
    }

    public HintPositionUpdater(CollapsingHintHelper owner) {
        this.owner = owner;
    }

    public final CollapsingHintHelper owner;
}

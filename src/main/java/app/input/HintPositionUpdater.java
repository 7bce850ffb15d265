package app.input;

import android.animation.ValueAnimator;

import com.garberex.appcompat.edittext.d_2;

public final class HintPositionUpdater implements ValueAnimator.AnimatorUpdateListener {

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Stores p without invalidating, so the value shows only on a later redraw.
        owner.p = (Float)animation.getAnimatedValue();
    }

    public HintPositionUpdater(d_2 owner) {
        this.owner = owner;
    }

    public final d_2 owner;
}

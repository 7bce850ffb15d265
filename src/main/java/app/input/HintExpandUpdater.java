package app.input;

import android.animation.ValueAnimator;

import com.garberex.appcompat.edittext.d_2;

public final class HintExpandUpdater implements ValueAnimator.AnimatorUpdateListener {

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Updates q only while o is set, but redraws on every frame.
        if(owner.o) {
            owner.q = (Float)animation.getAnimatedValue();
        }
        owner.a.invalidate();
    }

    public HintExpandUpdater(d_2 owner) {
        this.owner = owner;
    }

    public final d_2 owner;
}

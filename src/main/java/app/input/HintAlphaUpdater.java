package app.input;

import android.animation.ValueAnimator;

import com.garberex.appcompat.edittext.d_2;

public final class HintAlphaUpdater implements ValueAnimator.AnimatorUpdateListener {

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Updates r only while o is set. No redraw is triggered here.
        if(owner.o) {
            owner.r = (Float)animation.getAnimatedValue();
        }
    }

    public HintAlphaUpdater(d_2 owner) {
        this.owner = owner;
    }

    public final d_2 owner;
}

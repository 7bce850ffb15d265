/*
 * Applies each animated Float from a ValueAnimator as the alpha of the input view's H, the same as
 * IconAlphaUpdater.
 */
package app.input;

import android.animation.ValueAnimator;

import com.garberex.appcompat.edittext.COUIInputView;

public final class IconFadeUpdater implements ValueAnimator.AnimatorUpdateListener {

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float fraction = (Float)animation.getAnimatedValue();
        inputView.H.setAlpha(fraction);
    }

    public IconFadeUpdater(COUIInputView inputView) {
        this.inputView = inputView;
    }

    public final COUIInputView inputView;
}

/*
 * Copies the two named animated values into the holder's currentAlpha and targetScale, then
 * invalidates its view.
 */
package app.input;

import android.animation.ValueAnimator;

public final class ScaleAlphaUpdateListener implements ValueAnimator.AnimatorUpdateListener {

        public ScaleAlphaUpdateListener(AnimatedStateHolder owner) {
            this.owner = owner;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            // The names must match those given in animateState. An unknown name returns null, and
            // unboxing null throws.
            owner.currentAlpha = (Float) animation.getAnimatedValue("alphaHolder");
            owner.targetScale = (Float) animation.getAnimatedValue("scaleHolder");
            owner.view.invalidate();
        }

        public final AnimatedStateHolder owner;
    }

/*
 * Copies a single-valued animator's Float into the holder's currentScale and invalidates its view
 * to redraw.
 */
package app.input;

import android.animation.ValueAnimator;

public final class ScaleUpdateListener implements ValueAnimator.AnimatorUpdateListener {

        public ScaleUpdateListener(AnimatedStateHolder owner) {
            this.owner = owner;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            owner.currentScale = (Float) animation.getAnimatedValue();
            owner.view.invalidate();
        }

        public final AnimatedStateHolder owner;
    }

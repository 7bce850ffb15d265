/*
 * Clears AnimatedStateHolder.animating and invalidates the owner's view when the main animator
 * ends or is cancelled. This lets the final state be drawn and tells animateState there is nothing
 * to cancel.
 */
package app.input;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public final class ResetAnimatingListener extends AnimatorListenerAdapter {

        public ResetAnimatingListener(AnimatedStateHolder owner) {
            super();
            this.owner = owner;
        }

        public final AnimatedStateHolder owner;

        @Override
        public void onAnimationCancel(Animator animator) {
            super.onAnimationCancel(animator);
            owner.animating = false;
            owner.view.invalidate();
        }

        @Override
        public void onAnimationEnd(Animator animator) {
            owner.animating = false;
            owner.view.invalidate();
        }
    }

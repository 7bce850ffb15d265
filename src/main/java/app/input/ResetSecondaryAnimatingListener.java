/*
 * Clears AnimatedStateHolder.secondaryAnimating and invalidates the owner's view when an animator
 * it is attached to ends or is cancelled, so the last drawn frame matches the settled state.
 */
package app.input;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public final class ResetSecondaryAnimatingListener extends AnimatorListenerAdapter {

        public ResetSecondaryAnimatingListener(AnimatedStateHolder owner) {
            super();
            this.owner = owner;
        }

        public final AnimatedStateHolder owner;

        @Override
        public void onAnimationCancel(Animator animator) {
            super.onAnimationCancel(animator);
            owner.secondaryAnimating = false;
            owner.view.invalidate();
        }

        @Override
        public void onAnimationEnd(Animator animator) {
            owner.secondaryAnimating = false;
            owner.view.invalidate();
        }
    }

/*
 * When the animation ends, resets the owner's animState to 2, its initial value, after which
 * release will not start releaseAnimator.
 */
package app.touch;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public final class FeedbackResetListener extends AnimatorListenerAdapter {
    public final TouchFeedback owner;

    public FeedbackResetListener(TouchFeedback owner) {
        this.owner = owner;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        owner.animState = 2;
    }
}

/*
 * When the animation ends, sets the owner's animState to 1, the value release requires before it
 * starts releaseAnimator. It then plays any release that release deferred through pendingRelease,
 * unless the owner is pressed again.
 */
package app.touch;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public final class FeedbackAnimEndListener extends AnimatorListenerAdapter {
    public final TouchFeedback owner;

    public FeedbackAnimEndListener(TouchFeedback owner) {
        this.owner = owner;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        owner.animState = 1;
        if (owner.pendingRelease) {
            owner.pendingRelease = false;
            if (!owner.pressed) {
                owner.releaseAnimator.start();
            }
        }
    }
}

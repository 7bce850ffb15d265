/*
 * On every animation frame, cancels the owner's releaseAnimator while the owner is pressed, so a
 * release cannot play over a renewed press.
 */
package app.touch;

import android.animation.ValueAnimator;

public final class FeedbackUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final TouchFeedback owner;

    public FeedbackUpdateListener(TouchFeedback owner) {
        this.owner = owner;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        if (owner.pressed) {
            owner.releaseAnimator.cancel();
        }
    }
}

/*
 * Listens to the hint animation of a CollapsingHintHelper. At the start it moves the cursor to the
 * end of the text and records the field height if that is not yet known. At the end it settles the
 * hint and notifies the registered end callbacks.
 */
package app.input;

import android.animation.Animator;

import com.garberex.appcompat.edittext.CollapsingHintHelper;

public final class HintAnimationListener implements Animator.AnimatorListener {

    @Override
    public void onAnimationStart(Animator animation) {
        owner.editText.setSelection(owner.editText.length());
        // A height of zero or less means layout has not run yet. Posting defers the read until
        // after the layout already queued.
        if (owner.fieldHeight <= 0.0F) {
            // Height is only known after layout
            owner.editText.post(new Runnable() {

                @Override
                public void run() {
                    owner.fieldHeight = owner.editText.getHeight();
                }
            });
        }
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // On Android, cancel also leads to onAnimationEnd, so the hint settles even when the
        // animation is interrupted.
        owner.settleHint(true, true, true);
        if (owner.animationEndCallbacks != null) {
            // The callbacks run in list order; a null list is skipped.
            for (int i = 0; i < owner.animationEndCallbacks.size(); i++) {
                owner.animationEndCallbacks.get(i).onAnimationEnd();
            }
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {}
    @Override
    public void onAnimationRepeat(Animator animation) {}

    public HintAnimationListener(CollapsingHintHelper owner) {
        this.owner = owner;
    }

    public final CollapsingHintHelper owner;
}

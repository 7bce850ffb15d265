/*
 * Runs when an animation on the selected-item card layout finishes. It sets the layout's h to 1.
 * If f was set, it clears f and, unless s is true, calls start on d.
 */
package app.cardlist;

import android.animation.Animator;

import com.garberex.appcompat.cardlist.COUICardListSelectedItemLayout;

public final class CardSelectedAnimListener implements Animator.AnimatorListener {
    public final COUICardListSelectedItemLayout layout;

    public CardSelectedAnimListener(COUICardListSelectedItemLayout layout) {
        this.layout = layout;
    }

    @Override // android.animation.Animator.AnimatorListener
    public void onAnimationCancel(Animator animator) {
    }

    @Override // android.animation.Animator.AnimatorListener
    public void onAnimationEnd(Animator animator) {
        this.layout.h = 1;
        // f is consumed here, so d starts at most once per time f is set.
        if (this.layout.f) {
            this.layout.f = false;
            if (!this.layout.s) {
                this.layout.d.start();
            }
        }
    }

    @Override // android.animation.Animator.AnimatorListener
    public void onAnimationRepeat(Animator animator) {
    }

    @Override // android.animation.Animator.AnimatorListener
    public void onAnimationStart(Animator animator) {
    }
}

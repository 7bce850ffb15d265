/*
 * Watches each frame of an animation on the selected-item card layout and cancels the stored
 * animator as soon as the layout's s becomes true.
 */
package app.cardlist;

import android.animation.ValueAnimator;

import com.garberex.appcompat.cardlist.COUICardListSelectedItemLayout;

public final class CardSelectedUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final ValueAnimator animator;
    public final COUICardListSelectedItemLayout layout;

    public CardSelectedUpdateListener(COUICardListSelectedItemLayout layout, ValueAnimator valueAnimator) {
        this.layout = layout;
        this.animator = valueAnimator;
    }

    @Override // android.animation.ValueAnimator.AnimatorUpdateListener
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        if (this.layout.s) {
            // The animator cancelled is the one given at construction, which need not be the
            // animator reporting this frame.
            this.animator.cancel();
        }
    }
}

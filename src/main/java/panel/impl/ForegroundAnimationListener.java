/*
 * Ties a mask drawable's fade to a fragment transition animation. When the view animation starts,
 * the drawable becomes the foreground of the fragment's contentLayout and the value animator
 * fading it starts. When the view animation ends, the foreground is cleared. Repeats are ignored.
 */
package panel.impl;

import android.animation.ValueAnimator;
import android.graphics.drawable.Drawable;
import android.view.animation.Animation;

public final class ForegroundAnimationListener implements Animation.AnimationListener {
    public final PanelFragment fragment;
    public final Drawable drawable;
    public final ValueAnimator animator;

    public ForegroundAnimationListener(PanelFragment fragment, Drawable drawable, ValueAnimator animator) {
        this.fragment = fragment;
        this.drawable = drawable;
        this.animator = animator;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        fragment.contentLayout.setForeground(drawable);
        animator.start();
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Clearing follows the view animation's end, whatever point the value animator has
        // reached.
        fragment.contentLayout.setForeground(null);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}

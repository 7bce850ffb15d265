/*
 * Prepares state for SearchViewTopMarginListener when the animation starts. It clears F, the
 * offset already applied, and stores the view's current top in G as the starting position. The
 * other callbacks do nothing.
 */
package app.searchview;

import android.animation.Animator;

import com.garberex.appcompat.searchview.COUISearchViewAnimate;

public final class SearchViewStartListener implements Animator.AnimatorListener {
    public final COUISearchViewAnimate searchView;

    public SearchViewStartListener(COUISearchViewAnimate searchView) {
        this.searchView = searchView;
    }

    @Override // android.animation.Animator.AnimatorListener
    public void onAnimationCancel(Animator animator) {
    }

    @Override // android.animation.Animator.AnimatorListener
    public void onAnimationEnd(Animator animator) {
    }

    @Override // android.animation.Animator.AnimatorListener
    public void onAnimationRepeat(Animator animator) {
    }

    @Override // android.animation.Animator.AnimatorListener
    public void onAnimationStart(Animator animator) {
        this.searchView.F = 0;
        this.searchView.G = this.searchView.getTop();
    }
}

/*
 * Calls the search view's l on both cancel and end. On Android a cancelled animation also reports
 * end, so one cancel calls l twice.
 */
package app.searchview;

import android.animation.Animator;

import com.garberex.appcompat.searchview.COUISearchViewAnimate;

public final class SearchViewEndListener implements Animator.AnimatorListener {
    public final COUISearchViewAnimate searchView;

    public SearchViewEndListener(COUISearchViewAnimate searchView) {
        this.searchView = searchView;
    }

    @Override // android.animation.Animator.AnimatorListener
    public void onAnimationCancel(Animator animator) {
        this.searchView.l();
    }

    @Override // android.animation.Animator.AnimatorListener
    public void onAnimationEnd(Animator animator) {
        this.searchView.l();
    }

    @Override // android.animation.Animator.AnimatorListener
    public void onAnimationRepeat(Animator animator) {
    }

    @Override // android.animation.Animator.AnimatorListener
    public void onAnimationStart(Animator animator) {
    }
}

/*
 * While the search view's O is 0, sets B to (1 minus the animated value) times (c minus d) and
 * applies it as the end margin of m. As the value goes from 0 to 1, the margin shrinks to zero.
 */
package app.searchview;

import android.animation.ValueAnimator;
import android.view.ViewGroup;

import com.garberex.appcompat.searchview.COUISearchViewAnimate;

public final class SearchViewEndMarginListener implements ValueAnimator.AnimatorUpdateListener {
    public final COUISearchViewAnimate searchView;

    public SearchViewEndMarginListener(COUISearchViewAnimate searchView) {
        this.searchView = searchView;
    }

    @Override // android.animation.ValueAnimator.AnimatorUpdateListener
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        float floatValue = ((Float) valueAnimator.getAnimatedValue()).floatValue();
        if (this.searchView.O == 0) {
            // With c at 200, d at 50 and a value of 0.25, this gives 0.75 × 150 = 112.5, stored as
            // 112.
            this.searchView.B = (int) ((1.0f - floatValue) * (COUISearchViewAnimate.c(this.searchView) - COUISearchViewAnimate.d(this.searchView)));
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) this.searchView.m.getLayoutParams();
            layoutParams.setMarginEnd(this.searchView.B);
            // The changed parameters are set back so that m lays out again.
            this.searchView.m.setLayoutParams(layoutParams);
        }
    }
}

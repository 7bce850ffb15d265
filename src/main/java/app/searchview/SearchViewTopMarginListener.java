/*
 * While O is 0, moves the search view's top margin toward H frame by frame. Only the change since
 * the last frame is added, so F must start at 0, which SearchViewStartListener does.
 */
package app.searchview;

import android.animation.ValueAnimator;
import android.view.ViewGroup;

import com.garberex.appcompat.searchview.COUISearchViewAnimate;

public final class SearchViewTopMarginListener implements ValueAnimator.AnimatorUpdateListener {
    public final COUISearchViewAnimate searchView;

    public SearchViewTopMarginListener(COUISearchViewAnimate searchView) {
        this.searchView = searchView;
    }

    @Override // android.animation.ValueAnimator.AnimatorUpdateListener
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        float floatValue = ((Float) valueAnimator.getAnimatedValue()).floatValue();
        if (this.searchView.O == 0) {
            // E.g. G 300, H 100, value 0.5 gives offset 100; with F 40 the margin grows by 60.
            int offset = (int) (floatValue * (this.searchView.G - this.searchView.H));
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) this.searchView.getLayoutParams();
            // Apply only the change since the previous frame
            marginLayoutParams.topMargin += offset - this.searchView.F;
            // The parameters are changed in place, so a layout pass is requested to apply them.
            this.searchView.requestLayout();
            // This frame's offset is kept for the next frame's difference.
            this.searchView.F = offset;
        }
    }
}

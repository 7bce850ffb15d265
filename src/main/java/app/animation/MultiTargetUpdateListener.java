/*
 * A per-frame animator callback shared by three view types, picked by kind. Kind 0 passes the
 * frame to COUIFlowLayout.a. Kind 1 slides a search view by changing its top margin. Any other
 * kind shifts a marquee text view and redraws it.
 */
package app.animation;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

import com.garberex.appcompat.searchhistory.COUIFlowLayout;
import com.garberex.appcompat.searchview.COUISearchViewAnimate;
import com.garberex.appcompat.tips.COUIMarqueeTextView;

import app.util.CompatUtils;

import java.util.Objects;

public final class MultiTargetUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    public final View target;

    public final int kind;

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        switch (kind) {
            case 0: {
                COUIFlowLayout.a((COUIFlowLayout) this.target, valueAnimator);
                return;
            }
            case 1: {
                COUISearchViewAnimate searchView = (COUISearchViewAnimate) this.target;
                String[] ignored = COUISearchViewAnimate.o0;
                Objects.requireNonNull(searchView);
                // The animated value must be a Float or the cast fails.
                float fraction = (Float) valueAnimator.getAnimatedValue();
                // Frames are applied only while O is 0.
                if (searchView.O == 0) {
                    // Only the change since the last applied frame goes into the margin, because F
                    // holds the offset already subtracted. Example: G minus H is 100 and the
                    // fraction is 0.3, so offset is 30; with F at 10 the top margin drops by 20,
                    // and F becomes 30.
                    int offset = (int) (fraction * (searchView.G - searchView.H));
                    ((ViewGroup.MarginLayoutParams) searchView.getLayoutParams()).topMargin -= offset - searchView.F;
                    searchView.requestLayout();
                    searchView.F = offset;
                }
                return;
            }
            default: {
                COUIMarqueeTextView marqueeView = (COUIMarqueeTextView) this.target;
                int ignored = COUIMarqueeTextView.p;
                CompatUtils.checkParameterNotNull(marqueeView, "this$0");
                // Each frame moves f by e whatever the animated value is, so the total shift
                // depends on how many frames run.
                marqueeView.f -= marqueeView.e;
                marqueeView.invalidate();
                return;
            }
        }
    }

    public MultiTargetUpdateListener(View target, int kind) {
        this.kind = kind;
        this.target = target;
    }
}

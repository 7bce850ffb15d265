/*
 * Fades the bottom sheet in for PanelInsetsAnimator. Each frame sets the target's alpha to the
 * animated value and marks alphaShown on the owning animator, which stops later inset changes from
 * starting another fade until a hide clears the flag. A null target makes every frame do nothing.
 */
package panel.impl;

import android.animation.ValueAnimator;
import android.view.View;

import androidx.annotation.NonNull;

public final class ViewAlphaListener implements ValueAnimator.AnimatorUpdateListener {
    public final PanelInsetsAnimator insetsAnimator;
    public final View target;

    public ViewAlphaListener(PanelInsetsAnimator insetsAnimator, View target) {
        this.insetsAnimator = insetsAnimator;
        this.target = target;
    }

    @Override
    public void onAnimationUpdate(@NonNull ValueAnimator animation) {
        if (target != null) {
            float alpha = (float) animation.getAnimatedValue();
            target.setAlpha(alpha);
            if (!insetsAnimator.alphaShown) {
                insetsAnimator.alphaShown = true;
            }
        }
    }
}

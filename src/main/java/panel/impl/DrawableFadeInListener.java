/*
 * Maps each animated float onto the drawable's 0–255 alpha, so 0.5 becomes 127 after truncation.
 * PanelFragment feeds it values rising from 0 to 1 for the opening mask.
 */
package panel.impl;

import android.animation.ValueAnimator;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

public final class DrawableFadeInListener implements ValueAnimator.AnimatorUpdateListener {
    public final Drawable drawable;

    public DrawableFadeInListener(Drawable drawable) {
        this.drawable = drawable;
    }

    @Override
    public void onAnimationUpdate(@NonNull ValueAnimator animation) {
        float animatedValue = (float) animation.getAnimatedValue();
        drawable.setAlpha((int) (animatedValue * 255));
    }
}

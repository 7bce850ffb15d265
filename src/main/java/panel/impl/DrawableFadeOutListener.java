/*
 * Maps each animated float onto the drawable's 0–255 alpha, so 0.5 becomes 127 after truncation.
 * PanelFragment feeds it values falling from 1 to 0 for the closing mask.
 */
package panel.impl;

import android.animation.ValueAnimator;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

public final class DrawableFadeOutListener implements ValueAnimator.AnimatorUpdateListener {
    public final Drawable drawable;

    public DrawableFadeOutListener(Drawable drawable) {
        this.drawable = drawable;
    }

    @Override
    public void onAnimationUpdate(@NonNull ValueAnimator animation) {
        float animatedValue = (float) animation.getAnimatedValue();
        drawable.setAlpha((int) (animatedValue * 255));
    }
}

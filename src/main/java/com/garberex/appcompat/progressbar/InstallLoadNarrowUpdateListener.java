/*
 * Feeds brightness, offset and font values from each animation frame into the
 * COUIInstallLoadProgress view. It first applies the same pending-restart handoff as the circle
 * listener, so the offsets are read only when no restart happens.
 */
package com.garberex.appcompat.progressbar;

import android.animation.ValueAnimator;

public final class InstallLoadNarrowUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final COUIInstallLoadProgress progress;

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        this.progress.brightness = (Float) valueAnimator.getAnimatedValue("brightnessHolder");
        // Once 40% of the run has passed, a pending animation takes over.
        if (this.progress.pendingRestart && valueAnimator.getCurrentPlayTime() > valueAnimator.getDuration() * 0.4f) {
            this.progress.pendingRestart = false;
            this.progress.playAnimation(true);
            return;
        }
        float narrowX = ((Float) valueAnimator.getAnimatedValue("narrowHolderX")).floatValue();
        float narrowY = ((Float) valueAnimator.getAnimatedValue("narrowHolderY")).floatValue();
        float narrowFont = ((Float) valueAnimator.getAnimatedValue("narrowHolderFont")).floatValue();
        // When both offsets fall below half a percent of the measured size, both are raised to
        // that floor; a 200 by 100 view gives a floor of 1.0 by 0.5. If only one offset is below,
        // neither changes.
        if (narrowX < this.progress.getMeasuredWidth() * 0.005f && narrowY < this.progress.getMeasuredHeight() * 0.005f) {
            narrowX = this.progress.getMeasuredWidth() * 0.005f;
            narrowY = this.progress.getMeasuredHeight() * 0.005f;
        }
        COUIInstallLoadProgress view = this.progress;
        // Adding 0.5 before the int cast rounds non-negative values to the nearest int, so 0.5
        // becomes 1 and 0.4 becomes 0.
        view.narrowOffsetX = (int) (narrowX + 0.5);
        view.narrowOffsetY = (int) (narrowY + 0.5);
        view.narrowFont = narrowFont;
        view.invalidate();
    }

    public InstallLoadNarrowUpdateListener(COUIInstallLoadProgress progress) {
        this.progress = progress;
    }
}

/*
 * Copies the circle radius and brightness from each animation frame into the
 * COUIInstallLoadProgress view, then redraws it. If a restart is pending past the 40% mark (400 ms
 * of a 1000 ms run), it clears the flag and calls playAnimation(true) instead.
 */
package com.garberex.appcompat.progressbar;

import android.animation.ValueAnimator;

public final class InstallLoadCircleUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final COUIInstallLoadProgress progress;

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        this.progress.circleRadius = (Float) valueAnimator.getAnimatedValue("circleRadiusHolder");
        this.progress.brightness = (Float) valueAnimator.getAnimatedValue("circleBrightnessHolder");
        // Once 40% of the run has passed, a pending animation takes over.
        if (this.progress.pendingRestart && valueAnimator.getCurrentPlayTime() > valueAnimator.getDuration() * 0.4f) {
            this.progress.pendingRestart = false;
            // Returning here skips invalidate for this frame, leaving the redraw to the animation
            // that playAnimation starts.
            this.progress.playAnimation(true);
            return;
        }
        this.progress.invalidate();
    }

    public InstallLoadCircleUpdateListener(COUIInstallLoadProgress progress) {
        this.progress = progress;
    }
}

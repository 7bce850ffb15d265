/*
 * Tracks the alpha and scale of a view's checked-state animation in public fields that listeners
 * in this package update. animateState picks start and end values from the current alpha and
 * builds one ValueAnimator with named "scaleHolder" and "alphaHolder" values.
 * ScaleAlphaUpdateListener writes those values back into currentAlpha and targetScale on each
 * frame, and ResetAnimatingListener clears animating when the animator ends or is cancelled. The
 * secondary fields are updated only by ScaleUpdateListener and ResetSecondaryAnimatingListener.
 */
package app.input;

import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.view.View;

import app.interpolator.CurveInterpolator;

public final class AnimatedStateHolder {

    public static final CurveInterpolator INTERPOLATOR = new CurveInterpolator();

    public AnimatedStateHolder(View view) {
        this.startAlpha = 0.0F;
        this.endAlpha = 0.0F;
        this.currentAlpha = 1.0F;
        this.startScale = 0.6F;
        this.targetScale = 1.0F;
        this.currentScale = 1.0F;
        this.checked = false;
        this.animating = false;
        this.secondaryAnimating = false;
        this.view = view;
    }

    // Fades in (checked) or fades out the state, continuing from a partially animated alpha.
    public final void animateState(boolean checked, String label) {
        this.label = label;
        this.checked = checked;

        // Cancelling fires ResetAnimatingListener, which clears animating, so a new run never
        // overlaps the old one; the flag is set again after start.
        if (animating && animator != null && animating) {
            animator.cancel();
        }

        if (checked) {
            // A fade stopped mid-way resumes from where it stopped. For example, at alpha 0.4 a
            // check animates 0.4 to 1 instead of jumping to 0. Exactly 0 or 1 counts as finished,
            // so the full range is used.
            if (currentAlpha > 0.0F && currentAlpha < 1.0F) {
                this.startAlpha = this.currentAlpha;
            } else {
                this.startAlpha = 0.0F;
            }

            this.endAlpha = 1.0F;
            // A check also grows the scale from 0.6 to 1.0, while an uncheck keeps the scale at
            // 1.0 and only fades.
            this.startScale = 0.6F;
        } else {
            if (currentAlpha > 0.0F && currentAlpha < 1.0F) {
                this.startAlpha = this.currentAlpha;
            } else {
                this.startAlpha = 1.0F;
            }

            this.endAlpha = 0.0F;
            this.startScale = 1.0F;
        }

        PropertyValuesHolder scaleHolder = PropertyValuesHolder.ofFloat("scaleHolder", startScale, 1.0F);
        PropertyValuesHolder alphaHolder = PropertyValuesHolder.ofFloat("alphaHolder", startAlpha, endAlpha);
        this.animator = ValueAnimator.ofPropertyValuesHolder(scaleHolder, alphaHolder);
        this.animator.setDuration(100L);
        // An uncheck waits 33 ms before fading out; a check starts at once.
        this.animator.setStartDelay(checked ? 0L :33L);
        this.animator.setInterpolator(INTERPOLATOR);
        this.animator.addUpdateListener(new ScaleAlphaUpdateListener(this));
        this.animator.addListener(new ResetAnimatingListener(this));
        this.animator.start();
        this.animating = true;
        // The start values are set at once so that a draw during the start delay, before the first
        // update, shows the start state.
        this.currentAlpha = this.startAlpha;
        this.targetScale = this.startScale;
    }

    public View view;
    public ValueAnimator animator;
    public ValueAnimator secondaryAnimator;
    public float startAlpha;
    public float endAlpha;
    public float currentAlpha;
    public float startScale;
    /**
     * Receives the animated "scaleHolder" value on each frame.
     */
    public float targetScale;
    public float currentScale;
    public boolean checked;
    public boolean animating;
    public boolean secondaryAnimating;
    public String label;
}

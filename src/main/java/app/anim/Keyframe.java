/*
 * Holds one animation segment of values of type T: a start and end value, the frame where it
 * begins, an optional end frame, and up to three interpolators. getStartProgress and
 * getEndProgress turn those frames into fractions of the composition's frame span, with
 * getEndProgress building on getStartProgress. Without a composition the segment spans 0 to 1 and
 * nothing is cached. isHold reports a keyframe that has no interpolator of any kind.
 */
package app.anim;

import android.graphics.PointF;
import android.view.animation.Interpolator;

import com.oplus.anim.EffectiveAnimationComposition;

/**
 * One animation segment starting at startFrame. Progress values are derived from the composition's
 * startFrame and endFrame fields and cached on first use.
 */
public class Keyframe<T> {
    /**
     * Nullable, and null makes getEndProgress return 1. The field can be reassigned, but once
     * endProgress is cached a new value here no longer changes it.
     */
    public Float endFrame;
    public T endValue;
    public float endValueFloat;
    public int endValueInt;
    public final EffectiveAnimationComposition composition;
    public PointF endPoint;
    public final float startFrame;
    public PointF startPoint;
    public final T startValue;
    public float startValueFloat;
    public int startValueInt;
    // Cached progress values, Float.MIN_VALUE until first computed
    public float startProgress;
    public float endProgress;
    public final Interpolator timeInterpolator;
    public final Interpolator xInterpolator;
    public final Interpolator yInterpolator;

    /**
     * Every constructor sets the progress caches to Float.MIN_VALUE and both points to null, so
     * progress is first worked out on request.
     */
    public Keyframe(EffectiveAnimationComposition composition, T startValue, T endValue, Interpolator interpolator, Interpolator xInterpolator, Interpolator yInterpolator, float startFrame, Float endFrame) {
        this.startValueFloat = -3987645.8f;
        this.endValueFloat = -3987645.8f;
        this.startValueInt = 784923401;
        this.endValueInt = 784923401;
        this.startProgress = Float.MIN_VALUE;
        this.endProgress = Float.MIN_VALUE;
        this.startPoint = null;
        this.endPoint = null;
        this.composition = composition;
        this.startValue = startValue;
        this.endValue = endValue;
        this.timeInterpolator = interpolator;
        this.xInterpolator = xInterpolator;
        this.yInterpolator = yInterpolator;
        this.startFrame = startFrame;
        this.endFrame = endFrame;
    }

    /**
     * Returns 1 without caching when there is no composition. Otherwise it adds the segment's
     * frame length, as a fraction of the composition's span, to the start progress.
     */
    public final float getEndProgress() {
        EffectiveAnimationComposition composition = this.composition;
        if (composition == null) {
            return 1.0f;
        }
        if (this.endProgress == Float.MIN_VALUE) {
            if (this.endFrame == null) {
                this.endProgress = 1.0f;
            } else {
                float startProgress = getStartProgress();
                // Example: composition frames 0 to 100, startFrame 25 and endFrame 50 give 0.25 +
                // 25 / 100 = 0.5. If the composition's end and start frames are equal, the float
                // division gives Infinity or NaN rather than throwing.
                this.endProgress = ((this.endFrame - this.startFrame) / (composition.endFrame - composition.startFrame)) + startProgress;
            }
        }
        return this.endProgress;
    }

    /**
     * Returns 0 without caching when there is no composition; otherwise it places startFrame
     * within the composition's frame span.
     */
    public final float getStartProgress() {
        EffectiveAnimationComposition composition = this.composition;
        if (composition == null) {
            return 0.0f;
        }
        if (this.startProgress == Float.MIN_VALUE) {
            float startFrameOfComposition = composition.startFrame;
            // Example: composition frames 10 to 110 and startFrame 35 give (35 - 10) / 100 = 0.25.
            // A startFrame before the composition's start gives a negative value.
            this.startProgress = (this.startFrame - startFrameOfComposition) / (composition.endFrame - startFrameOfComposition);
        }
        return this.startProgress;
    }

    /**
     * True only when all three interpolators are null, as with the single-value and two-value
     * constructors.
     */
    public final boolean isHold() {
        return this.timeInterpolator == null && this.xInterpolator == null && this.yInterpolator == null;
    }

    @Override
    public final String toString() {
        return "Keyframe{startValue=" + this.startValue + ", endValue=" + this.endValue + ", startFrame=" + this.startFrame + ", endFrame=" + this.endFrame + ", interpolator=" + this.timeInterpolator + '}';
    }

    public Keyframe(EffectiveAnimationComposition composition, T startValue, T endValue, Interpolator interpolator, float startFrame, Float endFrame) {
        this.startValueFloat = -3987645.8f;
        this.endValueFloat = -3987645.8f;
        this.startValueInt = 784923401;
        this.endValueInt = 784923401;
        this.startProgress = Float.MIN_VALUE;
        this.endProgress = Float.MIN_VALUE;
        this.startPoint = null;
        this.endPoint = null;
        this.composition = composition;
        this.startValue = startValue;
        this.endValue = endValue;
        this.timeInterpolator = interpolator;
        this.xInterpolator = null;
        this.yInterpolator = null;
        this.startFrame = startFrame;
        this.endFrame = endFrame;
    }

    /**
     * Values arrive as Object and are cast unchecked to T, so a value of the wrong type fails only
     * where it is later used as T. Only the x and y interpolators are set and endFrame is null, so
     * with a composition getEndProgress gives 1.
     */
    public Keyframe(EffectiveAnimationComposition composition, Object startValue, Object endValue, Interpolator xInterpolator, Interpolator yInterpolator, float startFrame) {
        this.startValueFloat = -3987645.8f;
        this.endValueFloat = -3987645.8f;
        this.startValueInt = 784923401;
        this.endValueInt = 784923401;
        this.startProgress = Float.MIN_VALUE;
        this.endProgress = Float.MIN_VALUE;
        this.startPoint = null;
        this.endPoint = null;
        this.composition = composition;
        this.startValue = (T) startValue;
        this.endValue = (T) endValue;
        this.timeInterpolator = null;
        this.xInterpolator = xInterpolator;
        this.yInterpolator = yInterpolator;
        this.startFrame = startFrame;
        this.endFrame = null;
    }

    /**
     * Static keyframe with no composition: both values are the same object, progress is always 0
     * to 1, and the frame range runs from Float.MIN_VALUE to Float.MAX_VALUE.
     */
    public Keyframe(T value) {
        this.startValueFloat = -3987645.8f;
        this.endValueFloat = -3987645.8f;
        this.startValueInt = 784923401;
        this.endValueInt = 784923401;
        this.startProgress = Float.MIN_VALUE;
        this.endProgress = Float.MIN_VALUE;
        this.startPoint = null;
        this.endPoint = null;
        this.composition = null;
        this.startValue = value;
        this.endValue = value;
        this.timeInterpolator = null;
        this.xInterpolator = null;
        this.yInterpolator = null;
        this.startFrame = Float.MIN_VALUE;
        this.endFrame = Float.MAX_VALUE;
    }

    /**
     * Like the single-value form but with separate start and end values; it is still a hold, since
     * no interpolator is set.
     */
    public Keyframe(T startValue, T endValue) {
        this.startValueFloat = -3987645.8f;
        this.endValueFloat = -3987645.8f;
        this.startValueInt = 784923401;
        this.endValueInt = 784923401;
        this.startProgress = Float.MIN_VALUE;
        this.endProgress = Float.MIN_VALUE;
        this.startPoint = null;
        this.endPoint = null;
        this.composition = null;
        this.startValue = startValue;
        this.endValue = endValue;
        this.timeInterpolator = null;
        this.xInterpolator = null;
        this.yInterpolator = null;
        this.startFrame = Float.MIN_VALUE;
        this.endFrame = Float.MAX_VALUE;
    }
}

package com.oplus.anim;

/**
 * Stand-in for the composition of the Oplus effective-animation engine: the parsed animation, of
 * which keyframes read the first frame {@link #startFrame} and the end frame {@link #endFrame}.
 */
public class EffectiveAnimationComposition {
    public float startFrame;
    public float endFrame;
    public float frameRate;

    public EffectiveAnimationComposition(float startFrame, float endFrame, float frameRate) {
        this.startFrame = startFrame;
        this.endFrame = endFrame;
        this.frameRate = frameRate;
    }

    /** Length of the animation in milliseconds. */
    public long getDuration() {
        return frameRate > 0.0f ? (long) ((endFrame - startFrame) / frameRate * 1000.0f) : 0L;
    }
}

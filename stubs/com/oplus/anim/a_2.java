package com.oplus.anim;

/**
 * Stand-in for the composition of the Oplus effective-animation engine (the files name it
 * com.oplus.anim.a_2): the parsed animation, of which keyframes read the first frame {@link #k}
 * and the end frame {@link #l}.
 */
public class a_2 {
    public float k;
    public float l;
    public float frameRate;

    public a_2(float startFrame, float endFrame, float frameRate) {
        this.k = startFrame;
        this.l = endFrame;
        this.frameRate = frameRate;
    }

    /** Length of the animation in milliseconds. */
    public long getDuration() {
        return frameRate > 0.0f ? (long) ((l - k) / frameRate * 1000.0f) : 0L;
    }
}

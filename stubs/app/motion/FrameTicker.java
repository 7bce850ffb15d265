package app.motion;

import android.view.Choreographer;

/**
 * Stand-in for the frame source of the COUI motion scheduler: a Choreographer frame callback,
 * posted at most once at a time ({@link #posted}), that steps the scheduler. Without a host
 * nothing is posted.
 */
public class FrameTicker {
    public boolean posted;
    public Object host;
    public final Choreographer choreographer;
    public final Choreographer.FrameCallback frameCallback;

    public FrameTicker(MotionScheduler scheduler, Object host) {
        this.host = host;
        this.choreographer = Choreographer.getInstance();
        this.frameCallback = frameTimeNanos -> {
            posted = false;
            scheduler.onFrame(frameTimeNanos);
        };
    }

    /** Posts the callback for the next frame unless already posted or without a host. */
    public void post() {
        if (!posted && host != null) {
            choreographer.postFrameCallback(frameCallback);
            posted = true;
        }
    }
}

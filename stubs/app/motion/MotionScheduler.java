package app.motion;

import android.util.ArraySet;

import geometry.Point2;

import queue.AnimationQueue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Stand-in for the COUI motion scheduler: it owns the physics world {@link #animationQueue}, the
 * behaviours created on it, the ones running ({@link #activeBehaviors}), their listeners, and the
 * frame ticker that steps the running ones until each is satisfied.
 */
public class MotionScheduler {
    public final AnimationQueue animationQueue = new AnimationQueue();
    public final List<MotionBehavior> behaviors = new ArrayList<>();
    public final ArraySet<MotionBehavior> activeBehaviors = new ArraySet<>();
    public boolean running;
    public final FrameTicker frameTicker;
    public HashMap<MotionBehavior, MotionListener> listeners;
    private long lastFrameNanos;

    /** host is the object (usually a view) the animation belongs to; null posts no frames. */
    public MotionScheduler(Object host) {
        this.frameTicker = new FrameTicker(this, host);
    }

    /** Creates a body at start in the world. */
    public PhysicsBody createBody(Point2 start, int kind, int type, float width, float height, String tag) {
        PhysicsBody body = new PhysicsBody(start, kind, type, width, height, tag);
        animationQueue.addBody(body);
        return body;
    }

    /** A behaviour is starting: it joins the scheduler's behaviours (once). */
    public void onBehaviorStart(MotionBehavior behavior) {
        if (!behaviors.contains(behavior)) {
            behaviors.add(behavior);
        }
    }

    /** One frame: moves the bodies of the running behaviours by their velocity and stops those that are satisfied. */
    public void onFrame(long frameTimeNanos) {
        float seconds = lastFrameNanos == 0L ? 0.0f : (frameTimeNanos - lastFrameNanos) / 1.0e9f;
        lastFrameNanos = frameTimeNanos;
        for (int i = activeBehaviors.size() - 1; i >= 0; i--) {
            MotionBehavior behavior = activeBehaviors.valueAt(i);
            PhysicsBody body = behavior.body;
            if (body != null) {
                body.a_5.x += body.e.x * seconds;
                body.a_5.y += body.e.y * seconds;
            }
            if (behavior.isSatisfied()) {
                behavior.stop();
            }
        }
        if (activeBehaviors.isEmpty()) {
            running = false;
            lastFrameNanos = 0L;
        } else {
            frameTicker.post();
        }
    }
}

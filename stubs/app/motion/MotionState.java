package app.motion;

import geometry.Point2;

/**
 * Stand-in for the state a COUI motion behaviour works on: the target object, its size, position,
 * scale, velocity and the animated position, in pixels, and the controller that can cancel what
 * drives it.
 */
public class MotionState<T> {
    public final T target;
    public float width;
    public float height;
    public final Point2 position = new Point2();
    public final Point2 scale = new Point2(1.0f, 1.0f);
    public final Point2 velocity = new Point2();
    public final Point2 animatedPosition = new Point2();
    public final Controller controller = new Controller();

    public MotionState(T target) {
        this.target = target;
    }

    /** Cancels whatever else drives the state (a cancelled controller stays cancelled). */
    public static class Controller {
        public boolean cancelled;

        public void cancel() {
            cancelled = true;
        }
    }
}

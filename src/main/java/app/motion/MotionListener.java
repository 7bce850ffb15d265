/*
 * MotionBehavior.start calls onStart and stop calls onEnd; both default to doing nothing.
 */
package app.motion;

public interface MotionListener {

    default void onStart() {}

    default void onEnd() {}
}

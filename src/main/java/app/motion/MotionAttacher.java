package app.motion;

public interface MotionAttacher {

    /**
     * Attaches to the given motion behavior.
     *
     * @param behavior target motion behavior.
     */
    void attach(MotionBehavior behavior);
}

package q2;

/**
 * Stand-in for a class R8 merged from library parts under one name (the files read them through
 * q2.e_2): the unit scale and rest test of the COUI physics animation (MotionBehavior), and the
 * coroutine "completing, waiting for children" state marker, which is kotlinx-coroutines' own
 * symbol.
 */
public class e_2 {

    /** Pixels per physics-body unit: positions and sizes are divided by it, velocities multiplied. */
    public static float v = 100.0f;

    /** Distances (in body units) below this count as being at rest. */
    public static final float REST_THRESHOLD = 0.002f;

    /** The state a job reports while it completes and still waits for its children. */
    public static final Object h = kotlinx.coroutines.JobSupportKt.COMPLETING_WAITING_CHILDREN;

    public e_2() {
    }

    /** True when the (non-negative) distance is small enough to count as at rest. */
    public static boolean f(float distance) {
        return distance < REST_THRESHOLD;
    }
}

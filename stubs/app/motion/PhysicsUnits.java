package app.motion;

/**
 * Stand-in for the unit scale and rest test of the COUI physics animation, which R8 merged into a
 * class shared with other library parts.
 */
public class PhysicsUnits {

    /** Pixels per physics-body unit: positions and sizes are divided by it, velocities multiplied. */
    public static float scale = 100.0f;

    /** Distances (in body units) below this count as being at rest. */
    public static final float REST_THRESHOLD = 0.002f;

    public PhysicsUnits() {
    }

    /** True when the (non-negative) distance is small enough to count as at rest. */
    public static boolean isAtRest(float distance) {
        return distance < REST_THRESHOLD;
    }
}

package app.motion;

/**
 * Stand-in for a property a COUI motion behaviour animates (position, scale, alpha, ...): its
 * name, the smallest change that counts for it, how to read its value from a motion state and
 * how to write the state's animated value back to the target.
 */
public abstract class MotionProperty {
    public final String name;
    public final float threshold;

    protected MotionProperty(String name, float threshold) {
        this.name = name;
        this.threshold = threshold;
    }

    /** The property's current value in the state. */
    public abstract Object getValue(MotionState state);

    /** Writes the property's value from the target into the state before a run. */
    public abstract void apply(MotionState state);
}

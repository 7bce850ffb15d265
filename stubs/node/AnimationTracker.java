package node;

import geometry.Point2;
import app.motion.PhysicsBody;

/**
 * Stand-in for the tracker of the COUI physics animation engine: it pulls its current body
 * towards the anchor point; target is the body it follows.
 */
public class AnimationTracker {
    public final Point2 anchor = new Point2();
    public PhysicsBody current;
    public PhysicsBody target;
}

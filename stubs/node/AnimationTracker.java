package node;

import geometry.Point2;
import w7.a_2;

/**
 * Stand-in for the tracker of the COUI physics animation engine: it pulls its current body
 * towards the anchor point; target is the body it follows.
 */
public class AnimationTracker {
    public final Point2 anchor = new Point2();
    public a_2 current;
    public a_2 target;
}

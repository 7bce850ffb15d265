package node;

import geometry.Point2;
import link.ListLink;
import app.motion.PhysicsBody;

/**
 * Stand-in for a node (joint) of the COUI physics animation engine: it connects the tracker's
 * current body (first) with the body it follows (second) and pulls towards the anchor, which it
 * keeps as {@link #target}. Nodes form a doubly linked list in the queue; each body lists the
 * nodes attached to it through the node's two links.
 */
public class AnimationNode {
    public AnimationNode prev;
    public AnimationNode next;
    public final ListLink firstLink = new ListLink();
    public final ListLink secondLink = new ListLink();
    public final PhysicsBody firstBody;
    public final PhysicsBody secondBody;
    public final Point2 target;
    /** The queue's shared work point, used while stepping. */
    public final Point2 work;

    public AnimationNode(Point2 work, AnimationTracker tracker) {
        this.work = work;
        this.firstBody = tracker.current;
        this.secondBody = tracker.target;
        this.target = new Point2().set(tracker.anchor);
    }
}

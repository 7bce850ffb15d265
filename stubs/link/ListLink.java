package link;

import app.motion.PhysicsBody;

/**
 * Stand-in for an entry of a body's list of attached nodes in the COUI physics animation engine:
 * the node, the body at the other end, and the neighbouring entries.
 */
public class ListLink {
    public Object node;
    public Object prev;
    public Object next;
    public PhysicsBody other;
}

package queue;

import geometry.Point2;
import link.ListLink;
import node.AnimationNode;
import app.motion.PhysicsBody;

/**
 * Stand-in for the world of the COUI physics animation engine: the list of nodes and the list of
 * bodies, with their counts, and a work point shared by the callers.
 */
public class AnimationQueue {
    public final Point2 scratchPoint = new Point2();
    public AnimationNode nodeList;
    public int nodeCount;
    public PhysicsBody bodyList;
    public int bodyCount;

    /** Adds a body at the head of the body list. */
    public void addBody(PhysicsBody body) {
        body.j = null;
        body.k = bodyList;
        if (bodyList != null) {
            bodyList.j = body;
        }
        bodyList = body;
        bodyCount++;
    }

    /** Unlinks the node from the node list and from the link lists of both its bodies. */
    public void destroyNode(AnimationNode node) {
        if (node == null) {
            return;
        }
        unlink(node.firstBody, node.firstLink);
        unlink(node.secondBody, node.secondLink);
        if (node.prev != null) {
            node.prev.next = node.next;
        }
        if (node.next != null) {
            node.next.prev = node.prev;
        }
        if (node == nodeList) {
            nodeList = node.next;
        }
        node.prev = null;
        node.next = null;
        nodeCount--;
    }

    private static void unlink(PhysicsBody body, ListLink link) {
        if (link.prev != null) {
            ((ListLink) link.prev).next = link.next;
        }
        if (link.next != null) {
            ((ListLink) link.next).prev = link.prev;
        }
        if (body != null && body.l == link) {
            body.l = (ListLink) link.next;
        }
        link.prev = null;
        link.next = null;
        link.node = null;
    }
}

package link;

import w7.a_2;

/**
 * Stand-in for an entry of a body's list of attached nodes in the COUI physics animation engine:
 * the node, the body at the other end, and the neighbouring entries.
 */
public class ListLink {
    public Object node;
    public Object prev;
    public Object next;
    public a_2 other;
}

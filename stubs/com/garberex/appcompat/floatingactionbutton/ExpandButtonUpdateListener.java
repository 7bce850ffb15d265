package com.garberex.appcompat.floatingactionbutton;

/**
 * Stand-in for a second update listener of the COUI library; this project uses it for the flow
 * layout's expand button (kind 2 in this project). It updates its target as
 * {@link FoldButtonUpdateListener} does.
 */
public final class ExpandButtonUpdateListener extends FoldButtonUpdateListener {
    public ExpandButtonUpdateListener(Object target, int kind) {
        super(target, kind);
    }
}

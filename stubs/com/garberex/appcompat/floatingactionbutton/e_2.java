package com.garberex.appcompat.floatingactionbutton;

/**
 * Stand-in for a second update listener R8 grouped under this name in the COUI library; this
 * project uses it for the flow layout's expand button (kind 2 in this project). It updates its
 * target as {@link b_2} does.
 */
public final class e_2 extends b_2 {
    public e_2(Object target, int kind) {
        super(target, kind);
    }
}

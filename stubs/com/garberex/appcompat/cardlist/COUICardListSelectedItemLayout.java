package com.garberex.appcompat.cardlist;

import android.animation.Animator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Stand-in for the COUI library's COUICardListSelectedItemLayout: a list-card row that animates
 * its selected background. Its listeners read and write the state kept here: {@link #h} the
 * animation phase (1 once the press animation ended), {@link #f} a release waiting for the press
 * to end, {@link #s} set while the row is being dragged or scrolled (suppresses the animations),
 * and {@link #d} the release animator.
 */
public class COUICardListSelectedItemLayout extends LinearLayout {
    public int h;
    public boolean f;
    public boolean s;
    public Animator d;

    public COUICardListSelectedItemLayout(Context context) {
        super(context);
    }

    public COUICardListSelectedItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

package com.garberex.appcompat.searchview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Stand-in for the COUI library's COUISearchViewAnimate: a horizontal LinearLayout holding the
 * search field and its cancel button {@link #m}. Its animation listeners move it by changing the
 * top margin and the button's end margin; the fields keep their state: {@link #O} the search
 * state (0 normal), {@link #F} the top offset applied so far, {@link #G} the top at the start of
 * the run, {@link #H} the target top, {@link #B} the button's current end margin.
 */
public class COUISearchViewAnimate extends LinearLayout {

    /** State names, read (and ignored) by the listeners. */
    public static String[] o0 = {"normal", "edit"};

    public int O;
    public int F;
    public int G;
    public int H;
    public int B;

    /** The cancel button whose end margin is animated. */
    public View m;

    /** Set by {@link #l()} once the running animation has finished. */
    public boolean animationEnded;

    public COUISearchViewAnimate(Context context) {
        this(context, null);
    }

    public COUISearchViewAnimate(Context context, AttributeSet attrs) {
        super(context, attrs);
        m = new View(context);
        addView(m, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /** Update listener body: the animated float fades the cancel button in. */
    public static void a(COUISearchViewAnimate view, ValueAnimator animator) {
        Object value = animator.getAnimatedValue();
        if (value instanceof Float) {
            view.m.setAlpha((Float) value);
        }
    }

    /** The cancel button's end margin when fully hidden: its own width. */
    public static int c(COUISearchViewAnimate view) {
        return view.m.getWidth();
    }

    /** The cancel button's end margin when fully shown: its current end padding. */
    public static int d(COUISearchViewAnimate view) {
        return view.m.getPaddingEnd();
    }

    /** Ends the animation; repeated calls change nothing. */
    public void l() {
        if (!animationEnded) {
            animationEnded = true;
            requestLayout();
        }
    }
}

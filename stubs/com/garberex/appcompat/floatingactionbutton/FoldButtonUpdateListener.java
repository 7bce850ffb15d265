package com.garberex.appcompat.floatingactionbutton;

import android.animation.ValueAnimator;
import android.view.View;

import com.garberex.appcompat.searchhistory.COUIFlowLayout;

/**
 * Stand-in for an update listener of the COUI library; this project uses it for the flow layout's
 * fold button (kind 1 in this project). A COUIFlowLayout target takes the animated button alphas;
 * any other view takes the animated float as its alpha.
 */
public class FoldButtonUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final Object target;
    public final int kind;

    public FoldButtonUpdateListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        if (target instanceof COUIFlowLayout) {
            COUIFlowLayout.a((COUIFlowLayout) target, animator);
        } else if (target instanceof View && animator.getAnimatedValue() instanceof Float) {
            ((View) target).setAlpha((Float) animator.getAnimatedValue());
        }
    }
}

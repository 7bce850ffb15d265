/*
 * Runs one 300 ms animator on a flow layout's two button alphas, expand going to 1 and fold going
 * to 0, with MultiTargetUpdateListener kind 0 handling each frame and CollapseOnEndListener
 * attached. f() is called on every click; when e() returns false, r and s are first set to -1 so
 * both values start from their defaults. The animator is added to the layout's k list, and then
 * the layout's u listener, if set, receives the click.
 */
package app.animation;

import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.view.View;

import com.garberex.appcompat.searchhistory.COUIFlowLayout;

import app.interpolator.CurveInterpolator;
import app.util.CompatUtils;

public final class FlowExpandClickListener implements View.OnClickListener {

    public final COUIFlowLayout flowLayout;

    @Override
    public final void onClick(View view) {
        COUIFlowLayout flowLayout = this.flowLayout;
        int ignored = COUIFlowLayout.v;
        CompatUtils.checkParameterNotNull(flowLayout, "this$0");
        if (flowLayout.e()) {
            flowLayout.f();
        } else {
            flowLayout.r = -1.0F;
            flowLayout.s = -1.0F;
            flowLayout.f();
        }
        // a negative stored alpha means "start from the default"
        float expandAlpha = flowLayout.s;
        // With s at 0.4 the expand value runs from 0.4 to 1; with s reset to -1 it runs from 0 to
        // 1.
        PropertyValuesHolder expandHolder = PropertyValuesHolder.ofFloat("expand_button_alpha", new float[]{expandAlpha < 0.0F ? 0.0F : expandAlpha, 1.0F});
        float foldAlpha = flowLayout.r;
        // Fold mirrors expand: a stored r of 0.7 runs from 0.7 to 0, and a negative r starts at 1.
        PropertyValuesHolder foldHolder = PropertyValuesHolder.ofFloat("fold_button_alpha", new float[]{foldAlpha < 0.0F ? 1.0F : foldAlpha, 0.0F});
        ValueAnimator animator = new ValueAnimator();
        animator.setValues(new PropertyValuesHolder[]{expandHolder, foldHolder});
        animator.setInterpolator(new CurveInterpolator());
        animator.setDuration(300L);
        // Kind 0 hands each frame of this animator to COUIFlowLayout.a.
        animator.addUpdateListener(new MultiTargetUpdateListener(flowLayout, 0));
        animator.addListener(new CollapseOnEndListener(flowLayout));
        animator.start();
        flowLayout.k.add(animator);
        View.OnClickListener clickListener = flowLayout.u;
        if (clickListener != null) {
            clickListener.onClick(view);
        }
    }

    public FlowExpandClickListener(COUIFlowLayout flowLayout) {
        this.flowLayout = flowLayout;
    }
}

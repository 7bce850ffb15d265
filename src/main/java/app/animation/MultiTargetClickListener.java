/*
 * One click listener class serves two targets, chosen by kind. Kind 0 treats the target as a flow
 * layout and runs a two-animator alpha change in the opposite direction to
 * FlowExpandClickListener. Any other kind treats the target as a QuerySnDialog and forwards the
 * click to its listener. The target is stored as Object and cast on each click, so a kind that
 * does not match the target's type throws ClassCastException.
 */
package app.animation;

import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.view.View;

import com.garberex.appcompat.floatingactionbutton.ExpandButtonUpdateListener;
import com.garberex.appcompat.floatingactionbutton.FoldButtonUpdateListener;
import com.garberex.appcompat.searchhistory.COUIFlowLayout;
import com.oplus.cota.querysn.QuerySnDialog;

import app.interpolator.CurveInterpolator;
import app.util.CompatUtils;

public final class MultiTargetClickListener implements View.OnClickListener {

    /**
     * 0 selects the flow layout branch; every other value selects the dialog branch.
     */
    public final int kind;

    public final Object target;

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0: {
                COUIFlowLayout flowLayout = (COUIFlowLayout) this.target;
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
                // Here expand fades from s (or 1 when negative) down to 0, and fold rises from r
                // (or 0 when negative) up to 1.
                PropertyValuesHolder expandHolder = PropertyValuesHolder.ofFloat("expand_button_alpha", new float[]{expandAlpha < 0.0F ? 1.0F : expandAlpha, 0.0F});
                float foldAlpha = flowLayout.r;
                PropertyValuesHolder foldHolder = PropertyValuesHolder.ofFloat("fold_button_alpha", new float[]{foldAlpha < 0.0F ? 0.0F : foldAlpha, 1.0F});
                // The fold animator runs 400 ms after a 100 ms delay, that is from 100 to 500 ms.
                // It therefore overlaps the 0 to 250 ms expand fade-out below.
                ValueAnimator foldAnimator = new ValueAnimator();
                foldAnimator.setValues(new PropertyValuesHolder[]{foldHolder});
                foldAnimator.setInterpolator(new CurveInterpolator());
                foldAnimator.setDuration(400L);
                foldAnimator.setStartDelay(100L);
                foldAnimator.addUpdateListener(new FoldButtonUpdateListener(flowLayout, 1));
                foldAnimator.start();
                flowLayout.k.add(foldAnimator);
                // The expand animator has no delay, and ExpandOnStartListener is attached to it.
                // Each animator is added to k on its own.
                ValueAnimator expandAnimator = new ValueAnimator();
                expandAnimator.setValues(new PropertyValuesHolder[]{expandHolder});
                expandAnimator.setInterpolator(new CurveInterpolator());
                expandAnimator.setDuration(250L);
                expandAnimator.addUpdateListener(new ExpandButtonUpdateListener(flowLayout, 2));
                expandAnimator.addListener(new ExpandOnStartListener(flowLayout));
                expandAnimator.start();
                flowLayout.k.add(expandAnimator);
                // This branch hands the click to the layout's t listener, while
                // FlowExpandClickListener uses u.
                View.OnClickListener clickListener = flowLayout.t;
                if (clickListener != null) {
                    clickListener.onClick(view);
                }
                return;
            }
            default: {
                // Any nonzero kind lands here. The view argument is ignored, and the dialog's
                // listener, when set, gets onButtonClick with no arguments.
                QuerySnDialog dialog = (QuerySnDialog) this.target;
                int ignored = QuerySnDialog.DEFAULT_MODE;
                CompatUtils.checkParameterNotNull(dialog, "this$0");
                QuerySnDialog.Listener listener = dialog.listener;
                if (listener != null) {
                    listener.onButtonClick();
                }
                return;
            }
        }
    }

    public MultiTargetClickListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }
}

/*
 * On click, fades the search history view from opaque to transparent over 300 ms with a curve
 * interpolator. ClearHistoryOnEndListener is attached to the fade, and the click is then passed to
 * the wrapped listener.
 */
package app.animation;

import android.animation.ObjectAnimator;
import android.view.View;

import com.garberex.appcompat.searchhistory.COUISearchHistoryView;

import app.interpolator.CurveInterpolator;
import app.util.CompatUtils;

public final class FadeOutClickListener implements View.OnClickListener {

    public final COUISearchHistoryView historyView;

    public final View.OnClickListener clickListener;

    @Override
    public final void onClick(View view) {
        COUISearchHistoryView historyView = this.historyView;
        View.OnClickListener clickListener = this.clickListener;
        int ignored = COUISearchHistoryView.z;
        CompatUtils.checkParameterNotNull(historyView, "this$0");
        CompatUtils.checkParameterNotNull(clickListener, "$onClickListener");
        ObjectAnimator animator = ObjectAnimator.ofFloat(historyView, View.ALPHA, new float[]{1.0F, 0.0F});
        animator.setInterpolator(new CurveInterpolator());
        animator.setDuration(300L);
        animator.addListener(new ClearHistoryOnEndListener(historyView));
        animator.start();
        // The wrapped listener runs right after start(), so it is called while the fade is still
        // running, not after it ends.
        clickListener.onClick(view);
    }

    public FadeOutClickListener(COUISearchHistoryView historyView, View.OnClickListener clickListener) {
        this.historyView = historyView;
        this.clickListener = clickListener;
    }
}

/*
 * Per-frame listener for the margin animation built in PanelInsetsAnimator. Each animated int
 * becomes the panel view's bottom margin. When extraPadding is positive, any part above threshold
 * moves into bottom padding of the inner content layout. Then the bottom sheet behavior state is
 * set through BottomSheetUtils. Frames after the view leaves the window are ignored.
 */
package panel.impl;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.garberex.appcompat.panel.COUIPanelContentLayout;
import com.garberex.appcompat.panel.IgnoreWindowInsetsFrameLayout;

public final class PanelMarginUpdater implements ValueAnimator.AnimatorUpdateListener {
    public final View panelView;
    public final int extraPadding;
    public final int threshold;

    public PanelMarginUpdater(View panelView, int extraPadding, int threshold) {
        this.panelView = panelView;
        this.extraPadding = extraPadding;
        this.threshold = threshold;
    }

    @Override
    public void onAnimationUpdate(@NonNull ValueAnimator animation) {
        // A detached panel receives no writes, so an animation outliving the view changes nothing.
        if (panelView.isAttachedToWindow()) {
            int margin = (int) animation.getAnimatedValue();
            ViewGroup.LayoutParams layoutParams = panelView.getLayoutParams();
            View content = panelView.findViewById(com.support.panel.R.id.coui_panel_content_layout);
            // Example: threshold 300, margin 420 gives padding 120, and the margin is capped at
            // 300; below the threshold the padding is 0.
            if (extraPadding > 0 && content != null) {
                content.setPadding(0, 0, 0, Math.max(margin - threshold, 0));
                margin = Math.min(margin, threshold);
            }
            // The margin is written for an IgnoreWindowInsetsFrameLayout with a fixed positive
            // height, otherwise only when the params carry margins. Plain LayoutParams leave the
            // margin as is, while the padding above still applies.
            if (panelView instanceof IgnoreWindowInsetsFrameLayout && layoutParams.height > 0) {
                ((ViewGroup.MarginLayoutParams) layoutParams).bottomMargin = margin;
                panelView.setLayoutParams(layoutParams);
            } else if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) layoutParams).bottomMargin = margin;
                panelView.setLayoutParams(layoutParams);
            }
            // Each frame re-applies the behavior state. For a COUIPanelContentLayout, the bottom
            // sheet is looked up inside the content view; otherwise the content view itself is
            // passed.
            if (panelView instanceof COUIPanelContentLayout) {
                View sheet = content.findViewById(com.support.appcompat.R.id.design_bottom_sheet);
                BottomSheetUtils.setBehaviorState(sheet, 3, 0);
            } else {
                BottomSheetUtils.setBehaviorState(content, 3, 0);
            }
        }
    }
}

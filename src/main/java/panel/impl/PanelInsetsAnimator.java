/*
 * Moves a bottom panel when the keyboard insets change. animatePanelForInsets works out how far
 * the IME reaches past the navigation bar. It then snaps the bottom margin back when that is zero,
 * sets content padding directly when nothing needs to move, or otherwise animates the margin with
 * a ValueAnimator whose frames go to PanelMarginUpdater. The animator and alphaShown persist
 * between calls, so each call cancels a running animation, and the bottom sheet fade-in through
 * ViewAlphaListener only starts while alphaShown is false.
 */
package panel.impl;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Insets;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;

import com.garberex.appcompat.panel.COUIPanelContentLayout;

import app.interpolator.CurveInterpolator;
import util.ScreenUtils;

public final class PanelInsetsAnimator extends androidx.activity.result.b_2 {

    public ValueAnimator animator;
    /**
     * Separate show and hide interpolators exist for large and default screens; the instances
     * built with 1 are used for hiding.
     */
    public static final CurveInterpolator defaultShowInterpolator = new CurveInterpolator();
    public static final CurveInterpolator defaultHideInterpolator = new CurveInterpolator(1);
    public static final CurveInterpolator tinyShowInterpolator = new CurveInterpolator();
    public static final CurveInterpolator tinyHideInterpolator = new CurveInterpolator(1);
    /**
     * ViewAlphaListener sets this on its first frame, and it is cleared here when the IME is not
     * shown.
     */
    public boolean alphaShown;

    public PanelInsetsAnimator() {
    }

    public void animatePanelForInsets(Context context, ViewGroup panelContent, WindowInsets insets,
                                      View windowRoot, boolean cachedShown) {
        // Without cachedShown the inset stays 0 and the call takes the snap-back path below.
        // Example: IME bottom 900 and navigation bar bottom 100 give 800; a navigation bar at
        // least as tall as the IME gives 0.
        int imeInset = 0;
        if (cachedShown) {
            Insets keyboardInsets = insets.getInsets(WindowInsets.Type.ime());
            Insets navigationBarInsets = insets.getInsets(WindowInsets.Type.navigationBars());
            imeInset = Math.max(0, keyboardInsets.bottom - navigationBarInsets.bottom);
        }
        if (panelContent != null) {
            // Bottom padding left on the content layout by an earlier call is cleared first; the
            // branches below set it again where needed.
            if (panelContent.getRootView().findViewById(com.support.panel.R.id.coui_panel_content_layout) != null) {
                panelContent.getRootView().findViewById(com.support.panel.R.id.coui_panel_content_layout).setPadding(0, 0, 0, 0);
            }
            int coordinatorHeight = windowRoot.findViewById(com.support.panel.R.id.coordinator).getMeasuredHeight();
            int panelHeight = panelContent.getMeasuredHeight();
            // An IME taller than 90% of the coordinator leaves the panel untouched; with a 2000 px
            // coordinator that means anything above 1800.
            if (imeInset > coordinatorHeight * 0.9f) {
                return;
            }
            // Part of the IME inset that the panel can still move up without leaving the coordinator
            int moveHeight = imeInset;
            // Example: coordinator 2000, panel 1500, imeInset 800. The panel would need 2300,
            // which is 300 too much, so moveHeight is 500. When either height is 0, the full inset
            // is used.
            if (coordinatorHeight > 0 && panelHeight > 0) {
                int needMoveHeight = panelHeight + imeInset;
                if (needMoveHeight > coordinatorHeight) {
                    moveHeight = imeInset - (needMoveHeight - coordinatorHeight);
                }
            }
            // maxBottom is how far panel plus IME overflow the coordinator beyond the bottom
            // inset, never negative. Continuing the example with a bottom inset of 100, 800 + 1500
            // − 2000 − 100 gives 200.
            int maxBottom = Math.max(imeInset + panelHeight - coordinatorHeight -
                PanelMetrics.getBottomInset(panelContent.getContext(), panelContent.getContext().getResources().getConfiguration()), 0);
            int bottomMargin = PanelMetrics.getPanelBottomMargin(panelContent.getContext(), panelContent.getContext().getResources().getConfiguration(), insets);
            // Cancelled so no running animator writes the margin after the snap below, and two
            // animators never write it at once.
            if (this.animator != null && this.animator.isRunning()) {
                this.animator.cancel();
            }
            // With no IME inset, the margin snaps to the resting bottom margin without animation,
            // and only when the params carry margins.
            if (imeInset == 0) {
                ViewGroup.LayoutParams layoutParams = panelContent.getLayoutParams();
                if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                    ((ViewGroup.MarginLayoutParams) layoutParams).bottomMargin = bottomMargin;
                    panelContent.setLayoutParams(layoutParams);
                    return;
                }
                return;
            }
            // shown comes from the raw IME bottom rather than imeInset, and it selects the show or
            // hide timing below.
            boolean shown = insets.getInsets(WindowInsets.Type.ime()).bottom != 0;
            int panelOffset = BottomSheetUtils.getPanelOffset(panelContent);
            // When the panel needs no move and has no offset, only the overflow is applied as
            // content padding, with no animation.
            if (moveHeight == 0 && panelOffset == 0 && (panelContent instanceof COUIPanelContentLayout)) {
                View content = panelContent.findViewById(com.support.panel.R.id.coui_panel_content_layout);
                if (content != null) {
                    content.setPadding(0, 0, 0, Math.max(maxBottom, 0));
                    return;
                }
                return;
            }
            // The margin animates from the current offset to overflow plus move plus resting
            // margin; in the example, with a resting margin of 0, that is 200 + 500 = 700.
            int endMargin = Math.max(0, maxBottom + moveHeight + bottomMargin);
            int startMargin = Math.max(0, panelOffset);
            int screenHeight = ScreenUtils.getScreenHeight(panelContent.getContext());
            this.animator = ValueAnimator.ofInt(startMargin, endMargin);
            float duration = 0f;
            // Duration grows with the move relative to screen height. Example: a 500 px move on a
            // 2400 px screen while showing takes 300 + 500·150/2400 ≈ 331 ms on a large screen,
            // and 300 + 27.5 ≈ 327 ms otherwise.
            if (PanelMetrics.isLargeScreen(panelContent.getContext())) {
                if (shown) {
                    duration = 300 + Math.abs(moveHeight * 150.0f / screenHeight);
                    this.animator.setInterpolator(tinyShowInterpolator);
                } else {
                    duration = 200 + Math.abs(moveHeight * 117.0f / screenHeight);
                    this.animator.setInterpolator(tinyHideInterpolator);
                }
            } else {
                if (shown) {
                    duration = 300 + Math.abs(moveHeight * 132.0f / screenHeight);
                    this.animator.setInterpolator(defaultShowInterpolator);
                } else {
                    // hide
                    duration = 200 + Math.abs(moveHeight * 133.0f / screenHeight);
                    this.animator.setInterpolator(defaultHideInterpolator);
                }
            }
            this.animator.setDuration((long) duration);
            View bottomSheet = windowRoot.findViewById(com.support.appcompat.R.id.design_bottom_sheet);
            // The bottom sheet fade shares the margin animator's interpolator but keeps its own
            // fixed 250 ms.
            ValueAnimator alphaAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
            alphaAnimator.addUpdateListener(new ViewAlphaListener(this, bottomSheet));
            alphaAnimator.setDuration(250L);
            alphaAnimator.setInterpolator(this.animator.getInterpolator());
            // maxBottom and moveHeight become the updater's extraPadding and threshold. At the
            // example's end value of 700, the margin is capped at 500 and 200 goes to padding.
            this.animator.addUpdateListener(new PanelMarginUpdater(panelContent, maxBottom, moveHeight));
            this.animator.start();
            if (!shown) {
                this.alphaShown = false;
            }
            // The fade starts only while the IME is shown, no earlier fade has set alphaShown, and
            // the bottom sheet is fully transparent.
            if (shown && !this.alphaShown && windowRoot.findViewById(com.support.appcompat.R.id.design_bottom_sheet).getAlpha() == 0f) {
                alphaAnimator.start();
            }
        }
    }
}

/*
 * On each touch down, makes the hint view visible and, when showHint is set, sets d on the panel
 * layout and fades a bgAlpha value from 0 to 1 over 200 ms. The fade runs on the layout's
 * PanelBgAnimator, and each frame goes to a BgAlphaUpdateListener for the hint view. Other actions
 * do nothing here.
 */
package panel.impl;

import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.garberex.appcompat.panel.COUIPanelContentLayout;

public final class DragTouchListener implements View.OnTouchListener {
    public final COUIPanelContentLayout panelLayout;
    public final TextView hintView;
    public final boolean showHint;

    public DragTouchListener(COUIPanelContentLayout panelLayout, TextView hintView, boolean showHint) {
        this.panelLayout = panelLayout;
        this.hintView = hintView;
        this.showHint = showHint;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            hintView.setVisibility(View.VISIBLE);
            if (showHint) {
                panelLayout.d = true;
                PanelBgAnimator animator = panelLayout.e;
                // A running fade is stopped before the new fade is built.
                if (animator.fadeAnimator != null && animator.fadeAnimator.isRunning()) {
                    animator.fadeAnimator.cancel();
                }
                // The new animator is stored back on the shared PanelBgAnimator, so the next touch
                // down finds it and cancels it if it is still running.
                animator.fadeAnimator = ValueAnimator.ofPropertyValuesHolder(
                    PropertyValuesHolder.ofFloat("bgAlpha", 0.0f, 1.0f));
                animator.fadeAnimator.setInterpolator(PanelBgAnimator.fadeInterpolator);
                animator.fadeAnimator.setDuration(200L);
                animator.fadeAnimator.addUpdateListener(new BgAlphaUpdateListener(animator, hintView));
                animator.fadeAnimator.start();
            }
        }
        // True is returned for every action, not only down, so the move and up events of the
        // gesture keep arriving at this listener.
        return true;
    }
}

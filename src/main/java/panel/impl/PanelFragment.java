/*
 * Fragment shown as a panel inside a bottom sheet. onCreateView wraps the panel body inside a
 * COUIPanelContentLayout, choosing a tiny or normal layout, and returns that layout as the
 * fragment view. onCreateAnimation adds a fading mask foreground to two transition animations
 * through ForegroundAnimationListener. onSaveInstanceState stores two flags. On restore,
 * onCreateView reads the tiny-screen flag and z reads the first-panel flag and re-links a parent
 * COUIBottomSheetDialogFragment to this fragment.
 */
package panel.impl;

import android.animation.ValueAnimator;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.PathInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.garberex.appcompat.panel.COUIPanelContentLayout;
import com.garberex.appcompat.panel.COUIBottomSheetDialogFragment;
import com.garberex.appcompat.toolbar.COUIToolbar;
import com.support.panel.R;

import java.io.Serializable;

public class PanelFragment extends Fragment implements Serializable {

    /**
     * Both interpolators are shared statics used by onCreateAnimation: closeInterpolator for the
     * 350 ms fade out and openInterpolator for the 300 ms fade in.
     */
    public static final PathInterpolator closeInterpolator = new PathInterpolator(0.30f, 0.26f, 0.4f, 1f);
    public static final PathInterpolator openInterpolator = new PathInterpolator(0.3f, 0.15f, 0.3f, 1f);

    public Boolean showInFirstPanel = false;
    public boolean isTinyScreen;
    public DialogInterface.OnKeyListener keyListener;
    public View.OnTouchListener touchListener;
    public COUIPanelContentLayout contentLayout;
    public PanelDismissChecker dismissChecker;

    @Override
    public final Animation onCreateAnimation(int nextAnim) {
        ValueAnimator animator = null;
        Animation animation = null;
        // Each call builds its own mask drawable, tinted with the mask color and starting fully
        // transparent, so it stays invisible until its animator raises the alpha.
        Drawable drawable = requireContext().getDrawable(R.drawable.coui_panel_bg_without_shadow);
        drawable.setTint(requireContext().getColor(com.support.appcompat.R.color.coui_color_mask));
        drawable.setAlpha(0);
        // For the open-slide-exit transition, the mask fades in from 0 to 1 over 300 ms.
        if (nextAnim == com.support.appcompat.R.anim.coui_open_slide_exit) {
            animator = ValueAnimator.ofFloat(0.0f, 1.0f);
            animator.setDuration(300L);
            animator.setInterpolator(openInterpolator);
            animator.addUpdateListener(new DrawableFadeInListener(drawable));
            animation = AnimationUtils.loadAnimation(requireContext(), nextAnim);
        }
        if (nextAnim == com.support.appcompat.R.anim.coui_close_slide_enter) {
            // 关闭动画
            animator = ValueAnimator.ofFloat(1.0f, 0.0f);
            animator.setDuration(350L);
            animator.setInterpolator(closeInterpolator);
            animator.addUpdateListener(new DrawableFadeOutListener(drawable));
            animator.addListener(new PanelExitAnimatorListener(this));
            animation = AnimationUtils.loadAnimation(requireContext(), nextAnim);
        }
        // Any other nextAnim leaves both locals null, so null is returned and no mask is used.
        if (animator == null || animation == null) {
            return null;
        }
        // The listener places the mask as foreground when the view animation starts, starts the
        // fade with it, and removes the mask at the end.
        animation.setAnimationListener(new ForegroundAnimationListener(this, drawable, animator));
        return animation;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the tiny-screen flag is read here; the first-panel flag saved alongside it is
        // restored in z.
        if (savedInstanceState != null) {
            this.isTinyScreen = savedInstanceState.getBoolean("SAVE_IS_IN_TINY_SCREEN_PANEL_KEY", false);
        }

        LayoutInflater layoutInflater = cachedInflater == null ? performGetLayoutInflater(null) : cachedInflater;

        // The restored flag picks the layout, so a recreated fragment inflates the same tiny or
        // normal variant it had before.
        contentLayout = (COUIPanelContentLayout) layoutInflater.inflate(this.isTinyScreen ?
            R.layout.coui_panel_view_layout_tiny : R.layout.coui_panel_view_layout, null);
        contentLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT));
        contentLayout.getDragView();
        contentLayout.getPanelBarView();
        // The panel body is inflated with the container for its layout params but is not attached.
        // It is then added inside panel_content, filling it, and the content layout rather than
        // the body becomes the fragment view.
        View rootView = inflater.inflate(R.layout.coui_panel_layout, container, false);
        COUIToolbar toolbar = rootView.findViewById(R.id.bottom_sheet_toolbar);
        FrameLayout toolbarStub = rootView.findViewById(R.id.title_view_container);
        rootView.findViewById(R.id.panel_container);
        COUIPanelContentLayout panelLayout = contentLayout;
        LinearLayout panelContent = panelLayout.findViewById(R.id.panel_content);
        panelContent.addView(rootView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return panelLayout;
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        // These keys match the ones read back in onCreateView and z.
        outState.putBoolean("SAVE_IS_SHOW_IN_FIRST_PANEL_KEY", showInFirstPanel);
        outState.putBoolean("SAVE_IS_IN_TINY_SCREEN_PANEL_KEY", isTinyScreen);
    }

    @Override
    public final void z(Bundle savedInstanceState) {
        called = true;
        // On restore, a parent bottom sheet fragment gets this fragment as its panel fragment and
        // its dialog gets contentLayout as panel view. A PanelHeightSync is posted to record the
        // panel height later, and the container is sized to fullHeight. contentLayout is only
        // assigned in onCreateView, so this path relies on that having run first.
        if (savedInstanceState != null) {
            this.showInFirstPanel = savedInstanceState.getBoolean("SAVE_IS_SHOW_IN_FIRST_PANEL_KEY", false);
            Fragment parent = parentFragment;
            if (parent instanceof COUIBottomSheetDialogFragment) {
                COUIBottomSheetDialogFragment sheetPanel = (COUIBottomSheetDialogFragment) parent;
                sheetPanel.panelFragment = this;
                sheetPanel.sheetDialog.setPanelView(contentLayout, true);
                sheetPanel.sheetContainer.post(new PanelHeightSync(sheetPanel, this));
                sheetPanel.sizeContainer(sheetPanel.sheetContainer, sheetPanel.fullHeight);
            }
        }
        // Runs whether or not state was restored; it does nothing in this class.
        onPanelReady();
    }

    public void onPanelReady() {
    }
}

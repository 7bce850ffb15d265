package app.sheet;

import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.internal.ViewUtils;

import ui.views.k0_2;

import x.b_2;

/**
 * Applies window insets to the sheet view. The behavior's p, q, r, t, u and v flags each gate one
 * padding or margin edge.
 */
public final class BottomSheetInsetsListener implements ViewUtils.OnApplyWindowInsetsListener {
    public final BottomSheetBehavior behavior;
    public final boolean expandOnInsets;

    @Override
    public final k0_2 onApplyWindowInsets(View view, k0_2 insets, ViewUtils.RelativePadding padding) {
        b_2 systemBarsInsets = insets.c(7);
        b_2 extraInsets = insets.c(32);
        // behavior.x is updated from systemBarsInsets.b on every dispatch, whatever the flags are.
        this.behavior.x = systemBarsInsets.b;
        boolean layoutRtl = ViewUtils.isLayoutRtl(view);
        int paddingBottom = view.getPaddingBottom();
        int paddingLeft = view.getPaddingLeft();
        int paddingRight = view.getPaddingRight();
        BottomSheetBehavior behaviorBottom = this.behavior;
        if (behaviorBottom.p) {
            behaviorBottom.w = insets.d();
            // Padding is rebuilt from the initial padding plus the inset rather than added to the
            // current padding, so repeated dispatches do not accumulate.
            paddingBottom = padding.bottom + this.behavior.w;
        }
        BottomSheetBehavior behaviorSides = this.behavior;
        if (behaviorSides.q) {
            // In RTL layouts the left edge is the end, so the initial start and end paddings swap
            // sides.
            int i = layoutRtl ? padding.end : padding.start;
            paddingLeft = i + systemBarsInsets.a_5;
        }
        if (behaviorSides.r) {
            int i2 = layoutRtl ? padding.start : padding.end;
            paddingRight = i2 + systemBarsInsets.c;
        }
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        BottomSheetBehavior behaviorMargins = this.behavior;
        boolean marginChanged = false;
        if (behaviorMargins.t) {
            int leftMargin = layoutParams.leftMargin;
            int left = systemBarsInsets.a_5;
            if (leftMargin != left) {
                layoutParams.leftMargin = left;
                marginChanged = true;
            }
        }
        if (behaviorMargins.u) {
            int rightMargin = layoutParams.rightMargin;
            int right = systemBarsInsets.c;
            if (rightMargin != right) {
                layoutParams.rightMargin = right;
                marginChanged = true;
            }
        }
        if (behaviorMargins.v) {
            int topMargin = layoutParams.topMargin;
            int top = systemBarsInsets.b;
            if (topMargin != top) {
                layoutParams.topMargin = top;
                marginChanged = true;
            }
        }
        // setLayoutParams requests a new layout, so it is called only when a margin value actually
        // differs.
        if (marginChanged) {
            view.setLayoutParams(layoutParams);
        }
        view.setPadding(paddingLeft, view.getPaddingTop(), paddingRight, paddingBottom);
        if (this.expandOnInsets) {
            this.behavior.n = extraInsets.d;
        }
        BottomSheetBehavior behaviorFinal = this.behavior;
        // G() runs only when p or expandOnInsets is set, that is, when w or n may have just
        // changed.
        if (behaviorFinal.p || this.expandOnInsets) {
            behaviorFinal.G();
        }
        return insets;
    }

    public BottomSheetInsetsListener(BottomSheetBehavior behavior, boolean expandOnInsets) {
        this.behavior = behavior;
        this.expandOnInsets = expandOnInsets;
    }
}

/*
 * Applies window insets to a bottom sheet view, with boolean flags on the behavior choosing which
 * edges get padding or margins. System-bar insets drive the side padding and the margins, while
 * the bottom padding uses the system-window bottom inset kept in behavior.w. Margins are written
 * back only when one of them differs, but setPadding runs on every dispatch and keeps the current
 * top padding. When p or expandOnInsets holds, behavior.G runs after the new values are stored,
 * and the insets are returned unchanged.
 */
package app.sheet;

import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.internal.ViewUtils;

import android.view.WindowInsets;

import android.graphics.Insets;

public final class BottomSheetInsetsListener implements ViewUtils.OnApplyWindowInsetsListener {
    public final BottomSheetBehavior behavior;
    public final boolean expandOnInsets;

    @Override
    public final WindowInsets onApplyWindowInsets(View view, WindowInsets insets, ViewUtils.RelativePadding padding) {
        Insets systemBarsInsets = insets.getInsets(WindowInsets.Type.systemBars());
        Insets extraInsets = insets.getInsets(WindowInsets.Type.mandatorySystemGestures());
        // behavior.x is updated from systemBarsInsets.top on every dispatch, whatever the flags are.
        this.behavior.x = systemBarsInsets.top;
        boolean layoutRtl = ViewUtils.isLayoutRtl(view);
        int paddingBottom = view.getPaddingBottom();
        int paddingLeft = view.getPaddingLeft();
        int paddingRight = view.getPaddingRight();
        BottomSheetBehavior behaviorBottom = this.behavior;
        if (behaviorBottom.p) {
            behaviorBottom.w = insets.getSystemWindowInsetBottom();
            // Bottom padding is the view's initial bottom padding plus w; for example, 16 and an
            // inset of 48 give 64. Without p the current bottom padding stays.
            paddingBottom = padding.bottom + this.behavior.w;
        }
        BottomSheetBehavior behaviorSides = this.behavior;
        if (behaviorSides.q) {
            // In right-to-left layout the initial end padding sits on the left, so start and end
            // swap before the left inset is added.
            int initialLeft = layoutRtl ? padding.end : padding.start;
            paddingLeft = initialLeft + systemBarsInsets.left;
        }
        if (behaviorSides.r) {
            int initialRight = layoutRtl ? padding.start : padding.end;
            paddingRight = initialRight + systemBarsInsets.right;
        }
        // The cast requires MarginLayoutParams; any other layout params type throws
        // ClassCastException.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        BottomSheetBehavior behaviorMargins = this.behavior;
        boolean marginChanged = false;
        if (behaviorMargins.t) {
            int leftMargin = layoutParams.leftMargin;
            int left = systemBarsInsets.left;
            if (leftMargin != left) {
                layoutParams.leftMargin = left;
                marginChanged = true;
            }
        }
        if (behaviorMargins.u) {
            int rightMargin = layoutParams.rightMargin;
            int right = systemBarsInsets.right;
            if (rightMargin != right) {
                layoutParams.rightMargin = right;
                marginChanged = true;
            }
        }
        if (behaviorMargins.v) {
            int topMargin = layoutParams.topMargin;
            int top = systemBarsInsets.top;
            if (topMargin != top) {
                layoutParams.topMargin = top;
                marginChanged = true;
            }
        }
        // marginChanged stays false when every margin already matches, which skips setLayoutParams
        // and the layout pass it requests.
        if (marginChanged) {
            view.setLayoutParams(layoutParams);
        }
        view.setPadding(paddingLeft, view.getPaddingTop(), paddingRight, paddingBottom);
        if (this.expandOnInsets) {
            // n takes the bottom mandatory-gesture inset, and only when expandOnInsets was set at
            // construction.
            this.behavior.n = extraInsets.bottom;
        }
        BottomSheetBehavior behaviorFinal = this.behavior;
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

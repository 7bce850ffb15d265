package panel.impl;

import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

/**
 * Stand-in for the COUI panel's bottom-sheet helpers: the panel's current offset from the bottom
 * (its bottom margin) and setting the state of the behaviour a sheet view carries in its tag.
 */
public final class BottomSheetUtils {
    private BottomSheetUtils() {
    }

    /** The view's bottom margin, 0 without margin layout params. */
    public static int getPanelOffset(View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        return params instanceof ViewGroup.MarginLayoutParams ? ((ViewGroup.MarginLayoutParams) params).bottomMargin : 0;
    }

    /**
     * Sets the state of the sheet's behaviour, and its peek height when positive. Does nothing for
     * a null view or one without a behaviour.
     */
    public static void setBehaviorState(View sheet, int state, int peekHeight) {
        if (sheet != null && sheet.getTag() instanceof BottomSheetBehavior) {
            BottomSheetBehavior behavior = (BottomSheetBehavior) sheet.getTag();
            if (peekHeight > 0) {
                behavior.peekHeight = peekHeight;
            }
            behavior.z(state);
        }
    }
}

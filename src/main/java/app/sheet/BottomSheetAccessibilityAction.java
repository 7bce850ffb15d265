package app.sheet;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import f0.j_2;

/**
 * Accessibility action that passes its fixed state to behavior.z and always reports itself as
 * handled.
 */
public final class BottomSheetAccessibilityAction implements j_2 {
    public final BottomSheetBehavior behavior;
    public final int state;

    public BottomSheetAccessibilityAction(BottomSheetBehavior behavior, int state) {
        this.behavior = behavior;
        this.state = state;
    }

    @Override
    public final boolean perform(View view, j_2.a_2 arguments) {
        this.behavior.z(this.state);
        return true;
    }
}

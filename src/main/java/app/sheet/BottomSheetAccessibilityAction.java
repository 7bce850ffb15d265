/*
 * Accessibility command that, when performed, passes its fixed state value to the behavior's z
 * method and always reports the action as handled, whatever view or arguments it receives.
 */
package app.sheet;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import androidx.core.view.accessibility.AccessibilityViewCommand;

public final class BottomSheetAccessibilityAction implements AccessibilityViewCommand {
    public final BottomSheetBehavior behavior;
    /**
     * Fixed at construction and handed unchanged to behavior.z on every perform.
     */
    public final int state;

    public BottomSheetAccessibilityAction(BottomSheetBehavior behavior, int state) {
        this.behavior = behavior;
        this.state = state;
    }

    @Override
    public final boolean perform(View view, AccessibilityViewCommand.CommandArguments arguments) {
        this.behavior.z(this.state);
        return true;
    }
}

package androidx.core.view.accessibility;

import android.view.View;

/**
 * Stand-in for androidx core's AccessibilityViewCommand: an action an accessibility service can
 * perform on a view; {@link CommandArguments} stands for the command's arguments.
 */
public interface AccessibilityViewCommand {
    boolean perform(View view, CommandArguments arguments);

    /** The arguments of a command (none are read by this project). */
    class CommandArguments {
    }
}

package f0;

import android.view.View;

/**
 * Stand-in for androidx core's AccessibilityViewCommand (the files name it f0.j_2): an action an
 * accessibility service can perform on a view; {@link a_2} stands for the command's arguments.
 */
public interface j_2 {
    boolean perform(View view, a_2 arguments);

    /** The arguments of a command (none are read by this project). */
    class a_2 {
    }
}

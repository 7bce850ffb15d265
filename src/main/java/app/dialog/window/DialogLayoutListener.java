/*
 * Layout listener for the max-height parent panel, carrying a WindowState reference.
 */
package app.dialog.window;

import com.garberex.appcompat.dialog.widget.COUIAlertDialogMaxLinearLayout;

public final class DialogLayoutListener implements COUIAlertDialogMaxLinearLayout.LayoutListener {
    public WindowState windowState;
}

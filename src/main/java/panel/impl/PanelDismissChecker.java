/*
 * Answers whether the panel may currently be dismissed.
 */
package panel.impl;

public interface PanelDismissChecker {

    boolean canDismiss();
}

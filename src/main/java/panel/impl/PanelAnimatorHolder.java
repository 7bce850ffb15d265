/*
 * Owns a single PanelInsetsAnimator, created when the holder is constructed.
 */
package panel.impl;

public final class PanelAnimatorHolder {
    public PanelInsetsAnimator animator = new PanelInsetsAnimator();

    public PanelAnimatorHolder() {
    }
}

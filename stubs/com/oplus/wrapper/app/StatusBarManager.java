package com.oplus.wrapper.app;

/**
 * Stand-in for the vendor framework's public wrapper over the platform StatusBarManager; it
 * delegates to the manager it wraps.
 */
public final class StatusBarManager {
    private final android.app.StatusBarManager statusBarManager;

    public StatusBarManager(android.app.StatusBarManager statusBarManager) {
        this.statusBarManager = statusBarManager;
    }

    public void collapsePanels() {
        statusBarManager.collapsePanels();
    }
}

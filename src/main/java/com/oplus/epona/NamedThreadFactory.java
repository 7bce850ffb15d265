/*
 * Creates the pool threads used by Dispatcher, each named "Epona Route" and not daemon, so all its
 * threads share one name.
 */
package com.oplus.epona;

import java.util.concurrent.ThreadFactory;

public final class NamedThreadFactory implements ThreadFactory {
    public final String mName;
    public final Boolean mDaemon;

    @Override
    public final Thread newThread(Runnable runnable) {
        Thread thread = new Thread(runnable, this.mName);
        // Non-daemon threads keep a JVM running while they live; idle ones end through the pool's
        // 60-second keep-alive.
        thread.setDaemon(this.mDaemon);
        return thread;
    }

    public NamedThreadFactory() {
        this.mName = "Epona Route";
        this.mDaemon = Boolean.FALSE;
    }
}

package com.oplus.epona;

import java.util.concurrent.ThreadFactory;

public final class NamedThreadFactory implements ThreadFactory {
    public final String mName;
    public final Boolean mDaemon;

    @Override
    public final Thread newThread(Runnable runnable) {
        String name = this.mName;
        Boolean daemon = this.mDaemon;
        Thread thread = new Thread(runnable, name);
        thread.setDaemon(daemon.booleanValue());
        return thread;
    }

    public NamedThreadFactory() {
        Boolean daemon = Boolean.FALSE;
        this.mName = "Epona Route";
        this.mDaemon = daemon;
    }
}

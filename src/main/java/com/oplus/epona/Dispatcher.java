/*
 * Runs asynchronous calls on a shared thread pool while capping how many run at once. Calls wait
 * in a ready deque until they are moved to a running deque and submitted to the executor.
 * finished() is where a completed call leaves the running set and ready calls get promoted. Both
 * deques are guarded by the Dispatcher's own monitor, so every access to them holds that lock.
 */
package com.oplus.epona;

import app.ipc.RealCall;

import java.util.ArrayDeque;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class Dispatcher {

    public ExecutorService mExecutorService;
    public ArrayDeque<RealCall.AsyncCall> mReadyAsyncCalls;
    public ArrayDeque<RealCall.AsyncCall> mRunningAsyncCalls;

    public Dispatcher() {
        synchronized (this) {
            if (this.mExecutorService == null) {
                // Zero core threads, an unbounded maximum and a SynchronousQueue mean each
                // submission goes straight to an idle thread or a new one, and threads idle for 60
                // seconds exit.
                this.mExecutorService =
                        new ThreadPoolExecutor(
                                0,
                                Integer.MAX_VALUE,
                                60L,
                                TimeUnit.SECONDS,
                                new SynchronousQueue<>(),
                                new NamedThreadFactory());
            }
        }
        this.mReadyAsyncCalls = new ArrayDeque<>();
        this.mRunningAsyncCalls = new ArrayDeque<>();
    }

    /**
     * When runNextAsyncCall is false, the call goes back to the tail of the ready deque instead of
     * being dropped, so the promotion step below can pick it again.
     */
    public final void finished(RealCall.AsyncCall asyncCall, boolean runNextAsyncCall) {
        Iterator<RealCall.AsyncCall> it;
        synchronized (this) {
            this.mRunningAsyncCalls.remove(asyncCall);
            if (!runNextAsyncCall) {
                this.mReadyAsyncCalls.add(asyncCall);
            }
        }
        // Starts ready calls while fewer than 64 are running.
        synchronized (this) {
            if (this.mRunningAsyncCalls.size() < 64
                    && !this.mReadyAsyncCalls.isEmpty()) {
                it = this.mReadyAsyncCalls.iterator();
                do {
                    if (!it.hasNext()) {
                        return;
                    }
                    // Each promoted call is added to the running deque before submission, so the
                    // 64 limit counts it. Example: with 62 running and 5 ready, two are moved and
                    // the loop stops at 64, leaving three ready.
                    RealCall.AsyncCall nextCall = it.next();
                    this.mRunningAsyncCalls.add(nextCall);
                    this.mExecutorService.execute(nextCall);
                    this.mReadyAsyncCalls.remove(nextCall);
                } while (this.mRunningAsyncCalls.size() < 64);
            }
        }
    }
}

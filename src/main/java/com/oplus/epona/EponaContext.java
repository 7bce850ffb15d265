/*
 * Holds process-wide routing state behind a lazily created singleton. getInstance() creates the
 * one EponaContext under sLock on first use. The constructor wires in the shared default executor
 * and logger, plus fresh call-chain, registry, dispatcher and activity-tracking objects. newCall()
 * builds each RealCall against that singleton's dispatcher, so all calls share one concurrency
 * cap.
 */
package com.oplus.epona;

import android.app.Application;
import android.content.Context;

import call.ChainFactory;
import executor.RouteExecutor;
import app.ipc.ActivityStackTracker;
import app.ipc.EponaRegistry;
import app.ipc.RealCall;
import app.stats.McsHelper;

import java.util.ArrayList;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public final class EponaContext {

    public static EponaContext sInstance;

    /**
     * Static, so every instance shares it; the constructor assigns it rather than building a new
     * executor.
     */
    public static final RouteExecutor sDefaultExecutor = new RouteExecutor(3);
    public static final McsHelper sDefaultLogger = new McsHelper();

    public static final Object sLock = new Object();
    public static AtomicBoolean sInitialized = new AtomicBoolean(false);

    public Context mContext;
    public Application mApplication;
    public ConcurrentHashMap mRouteMap = new ConcurrentHashMap<>();
    public final ArrayList mInterceptors = new ArrayList();
    public RouteExecutor mExecutor;
    public McsHelper mLogger;
    public ChainFactory mChainFactory;
    public EponaRegistry mCallStore;
    public Dispatcher mDispatcher;
    public ActivityStackTracker mStateHolder;

    public EponaContext() {
        mExecutor = sDefaultExecutor;
        mLogger = sDefaultLogger;
        mChainFactory = new ChainFactory();
        mCallStore = new EponaRegistry();
        mDispatcher = new Dispatcher();
        mStateHolder = new ActivityStackTracker();
    }

    /**
     * Creation happens under sLock so that concurrent first callers get the same instance; later
     * calls still take the lock before returning.
     */
    public static EponaContext getInstance() {
        synchronized (sLock) {
            if (sInstance == null) {
                sInstance = new EponaContext();
            }
        }
        return sInstance;
    }

    public static RealCall newCall(Request request) {
        Dispatcher dispatcher = getInstance().mDispatcher;
        Objects.requireNonNull(dispatcher);
        return new RealCall(dispatcher, request);
    }

    /**
     * Returns mContext as it stands, which is null until something assigns it.
     */
    public static Context getContext() {
        return getInstance().mContext;
    }
}

package com.oplus.epona;

/**
 * An interceptor of the call chain (EponaContext.mInterceptors): intercept(chain) either answers
 * the request through the chain's callback or passes it on with chain.proceed().
 */
public interface Interceptor {

    void intercept(Chain chain);

    /**
     * The rest of the chain after an interceptor; proceed() hands the request to the next one.
     */
    interface Chain {
        void proceed();
    }
}

package com.oplus.epona;

/**
 * An interceptor of the call chain (EponaContext.mInterceptors): a(chain) either answers the
 * request through the chain's callback or passes it on with chain.a().
 */
public interface f_2 {

    void a(a_2 chain);

    /**
     * The rest of the chain after an interceptor; a() hands the request to the next one.
     */
    interface a_2 {
        void a();
    }
}

package com.oplus.epona;

/**
 * One Request on its way through the interceptor chain: execute() runs it on the calling thread,
 * enqueue() on the dispatcher's threads.
 */
public interface Call {

    Response execute();

    void enqueue(Callback callback);

    /**
     * Receives the Response of a call.
     */
    interface Callback {
        void onReceive(Response response);
    }
}

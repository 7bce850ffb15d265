package com.oplus.anim;

/**
 * Stand-in for the effective-animation engine's result listener: told the result of a finished
 * loading task.
 */
public interface OnCompleteListener {
    void onComplete(Object result);
}

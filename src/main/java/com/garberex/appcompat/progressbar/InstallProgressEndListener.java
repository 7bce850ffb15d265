/*
 * Forwards an animator's start and end events to the AnimationCallback held by an
 * InstallLoadAnimationHost, as the end-animation events. The callback is read from the host at
 * each event, so one set or cleared later is respected, and a null callback is skipped.
 */
package com.garberex.appcompat.progressbar;

import android.animation.Animator;

import java.util.Objects;

public final class InstallProgressEndListener implements Animator.AnimatorListener {
    public final InstallLoadAnimationHost host;

    @Override
    public final void onAnimationCancel(Animator animator) {
        // Cancel only checks the host: requireNonNull throws NullPointerException for a null host,
        // and no callback method is called.
        Objects.requireNonNull(this.host);
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        Objects.requireNonNull(this.host);
        InstallLoadAnimationHost.AnimationCallback callback = this.host.animationCallback;
        if (callback != null) {
            callback.onEndAnimationEnd();
        }
    }

    @Override
    public final void onAnimationRepeat(Animator animator) {
    }

    @Override
    public final void onAnimationStart(Animator animator) {
        Objects.requireNonNull(this.host);
        InstallLoadAnimationHost.AnimationCallback callback = this.host.animationCallback;
        if (callback != null) {
            callback.onEndAnimationStart();
        }
    }

    public InstallProgressEndListener(InstallLoadAnimationHost installLoadAnimationHost) {
        this.host = installLoadAnimationHost;
    }
}

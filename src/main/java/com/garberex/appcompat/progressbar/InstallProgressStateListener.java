/*
 * Passes an animator's start and end to the host's AnimationCallback as state events. The callback
 * field is re-read at each event and skipped when it is null, so it may be set after the listener
 * is attached.
 */
package com.garberex.appcompat.progressbar;

import android.animation.Animator;

import java.util.Objects;

public final class InstallProgressStateListener implements Animator.AnimatorListener {
    public final InstallLoadAnimationHost host;

    @Override
    public final void onAnimationCancel(Animator animator) {
        // Cancel calls no state callback; it only verifies the host, and requireNonNull throws
        // NullPointerException if the host is null.
        Objects.requireNonNull(this.host);
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        Objects.requireNonNull(this.host);
        // The callback current at end time, not the one at start, receives onStateAnimationEnd.
        InstallLoadAnimationHost.AnimationCallback callback = this.host.animationCallback;
        if (callback != null) {
            callback.onStateAnimationEnd();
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
            callback.onStateAnimationStart();
        }
    }

    public InstallProgressStateListener(InstallLoadAnimationHost installLoadAnimationHost) {
        this.host = installLoadAnimationHost;
    }
}

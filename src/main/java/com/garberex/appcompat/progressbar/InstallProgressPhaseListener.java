/*
 * Relays an animator's start and end to the host's AnimationCallback as phase events. The callback
 * is looked up on each event and skipped when it is null, so replacing it mid-animation takes
 * effect.
 */
package com.garberex.appcompat.progressbar;

import android.animation.Animator;

import java.util.Objects;

public final class InstallProgressPhaseListener implements Animator.AnimatorListener {
    public final InstallLoadAnimationHost host;

    @Override
    public final void onAnimationCancel(Animator animator) {
        // No phase callback fires on cancel; the host is only checked, and a null host throws
        // NullPointerException.
        Objects.requireNonNull(this.host);
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        Objects.requireNonNull(this.host);
        // Reading the callback here rather than in the constructor means the one current at end
        // time receives onPhaseAnimationEnd.
        InstallLoadAnimationHost.AnimationCallback callback = this.host.animationCallback;
        if (callback != null) {
            callback.onPhaseAnimationEnd();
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
            callback.onPhaseAnimationStart();
        }
    }

    public InstallProgressPhaseListener(InstallLoadAnimationHost installLoadAnimationHost) {
        this.host = installLoadAnimationHost;
    }
}

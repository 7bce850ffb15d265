package com.garberex.appcompat.progressbar;

/**
 * Stand-in for the part of the COUI install-load progress that owns its animations and tells a
 * callback when the phase, state and end animations start and end.
 */
public class InstallLoadAnimationHost {

    /** Told about the animations; null drops the events. */
    public AnimationCallback animationCallback;

    public interface AnimationCallback {
        void onPhaseAnimationStart();

        void onPhaseAnimationEnd();

        void onStateAnimationStart();

        void onStateAnimationEnd();

        void onEndAnimationStart();

        void onEndAnimationEnd();
    }
}

/*
 * Listens on the close fade built in PanelFragment.onCreateAnimation. Its end callback only defers
 * to the adapter's empty default.
 */
package panel.impl;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public final class PanelExitAnimatorListener extends AnimatorListenerAdapter {
    public final PanelFragment fragment;

    public PanelExitAnimatorListener(PanelFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
    }
}

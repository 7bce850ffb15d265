/*
 * Listener that marks a flow layout as collapsed by calling setExpand(false) only when an
 * animation ends; the other callbacks are empty, so the layout stays expanded until then.
 */
package app.animation

import android.animation.Animator
import com.garberex.appcompat.searchhistory.COUIFlowLayout

class CollapseOnEndListener(val flowLayout: COUIFlowLayout) : Animator.AnimatorListener {

    override fun onAnimationEnd(animation: Animator) {
        flowLayout.setExpand(false)
    }

    override fun onAnimationStart(animation: Animator) {
    }

    override fun onAnimationCancel(animation: Animator) {
    }

    override fun onAnimationRepeat(animation: Animator) {
    }
}

/*
 * Listener that marks a flow layout as expanded by calling setExpand(true) as soon as an animation
 * starts, so the expanded state holds for the whole run; the other callbacks are empty.
 */
package app.animation

import android.animation.Animator
import com.garberex.appcompat.searchhistory.COUIFlowLayout

class ExpandOnStartListener(val flowLayout: COUIFlowLayout) : Animator.AnimatorListener {

    override fun onAnimationStart(animation: Animator) {
        flowLayout.setExpand(true)
    }

    override fun onAnimationEnd(animation: Animator) {
    }

    override fun onAnimationCancel(animation: Animator) {
    }

    override fun onAnimationRepeat(animation: Animator) {
    }
}

/*
 * Listener that, once an animation ends, empties a search history view and its flow container and
 * then restores the view's opacity; the start, cancel and repeat callbacks do nothing.
 */
package app.animation

import android.animation.Animator
import com.garberex.appcompat.searchhistory.COUISearchHistoryView

class ClearHistoryOnEndListener(val historyView: COUISearchHistoryView) : Animator.AnimatorListener {

    override fun onAnimationStart(animation: Animator) {
    }

    override fun onAnimationEnd(animation: Animator) {
        // Clears and nulls the container's internal fields around detaching its children.
        historyView.flowContainer.run {
            j.clear()
            o = null
            removeAllViews()
            i.clear()
        }
        historyView.removeAllViews()
        historyView.alpha = 1.0f
    }

    override fun onAnimationCancel(animation: Animator) {
    }

    override fun onAnimationRepeat(animation: Animator) {
    }
}

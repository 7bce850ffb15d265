/*
 * Walks a ViewGroup's children by index, reading childCount live. remove() deletes the last
 * returned child and steps the index back, so no child is skipped.
 */
package ui.views

import android.view.View
import android.view.ViewGroup

class ViewGroupChildIterator(private val group: ViewGroup) :
    MutableIterator<View> {
    private var index = 0

    override fun hasNext() = index < group.childCount

    override fun next(): View = group.getChildAt(index++) ?: throw IndexOutOfBoundsException()

    override fun remove() = group.removeViewAt(--index)
}

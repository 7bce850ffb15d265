/*
 * Movement method that adds press feedback to LinkSpans and handles clicks itself. On ACTION_DOWN
 * it maps the touch to a text offset, marks the first LinkSpan there as pressed and stores it in
 * the companion's pressedSpan. On up, cancel or outside it clears that flag and redraws. On
 * ACTION_UP it also finds the first ClickableSpan at the offset and either clicks it or clears the
 * selection. pressedSpan lives in the companion, so all instances and TextViews share it and only
 * one span is pressed at a time.
 */
package ui.links

import android.text.Selection
import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.MotionEvent
import android.widget.TextView

class PressableLinkMovementMethod : LinkMovementMethod() {
    override fun onTouchEvent(widget: TextView, buffer: Spannable, event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) {
            val x = event.x.toInt()
            val y = event.y.toInt()
            // Converts view coordinates to layout coordinates. For example, x=120 with paddingLeft
            // 20 and scrollX 0 gives 100.
            val offsetX = x - widget.totalPaddingLeft + widget.scrollX
            val offsetY = y - widget.totalPaddingTop + widget.scrollY
            val line = widget.layout.getLineForVertical(offsetY)
            val index = widget.layout.getOffsetForHorizontal(line, offsetX.toFloat())
            val spans = buffer.getSpans(index, index, LinkSpan::class.java)
            // While another span is still marked pressed, a new down marks nothing.
            if (pressedSpan == null) {
                if (spans.isNotEmpty()) {
                    val linkSpan = spans[0]
                    linkSpan.isPressed = true
                    widget.invalidate()
                    pressedSpan = linkSpan
                }
            }
        } else if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL
            || event.action == MotionEvent.ACTION_OUTSIDE
        ) {
            if (pressedSpan != null) {
                pressedSpan!!.isPressed = false
                pressedSpan = null
                widget.invalidate()
            }
        }
        if (event.action == MotionEvent.ACTION_UP) {
            val x = event.x.toInt()
            val y = event.y.toInt()
            val offsetX = x - widget.totalPaddingLeft + widget.scrollX
            val offsetY = y - widget.totalPaddingTop + widget.scrollY
            val line = widget.layout.getLineForVertical(offsetY)
            val index = widget.layout.getOffsetForHorizontal(line, offsetX.toFloat())
            val spans = buffer.getSpans(index, index, ClickableSpan::class.java)
            if (spans.isNotEmpty()) {
                val span = spans[0]
                val start = buffer.getSpanStart(span)
                val end = buffer.getSpanEnd(span)
                // A touch whose layout y lies outside 0..measuredHeight only clears the selection
                // instead of clicking.
                if (index < start || index > end || offsetY > widget.measuredHeight || offsetY < 0)
                    Selection.removeSelection(buffer)
                else
                    span.onClick(widget)
                // Returning true keeps LinkMovementMethod from handling this up as well, which
                // would call onClick a second time.
                return true
            } else
                Selection.removeSelection(buffer)
        }
        // All other events, and an up with no span under it, fall through to LinkMovementMethod.
        return super.onTouchEvent(widget, buffer, event)
    }

    companion object {
        private var pressedSpan: LinkSpan? = null

        val instance = PressableLinkMovementMethod()
    }
}

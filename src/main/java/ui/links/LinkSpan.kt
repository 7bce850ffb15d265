/*
 * Clickable span whose draw color is the theme's link color. While isPressed is set, that color is
 * passed through ColorUtils.withAlpha with 77. PressableLinkMovementMethod sets the flag and
 * invalidates the view.
 */
package ui.links

import android.content.Context
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView

import com.support.appcompat.R

import color.ColorResolver
import colors.ColorUtils

open class LinkSpan(context: Context) : ClickableSpan() {
    var isPressed: Boolean = false
    private val linkColor = ColorResolver.resolve(context, R.attr.couiColorLink, 0)

    override fun onClick(widget: View) {
        // A zero highlight color means no highlight background is drawn after the click.
        if (widget is TextView) widget.highlightColor = 0
    }

    final override fun updateDrawState(ds: TextPaint) = with(ds) {
        color = if (isPressed) ColorUtils.withAlpha(linkColor, 77) else linkColor
    }
}

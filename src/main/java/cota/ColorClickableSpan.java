/*
 * A clickable text span that paints its text in a fixed color, drops the underline and passes
 * clicks to the listener given at construction.
 */
package cota;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public final class ColorClickableSpan extends ClickableSpan {
    public View.OnClickListener listener;

    public int color;

    public ColorClickableSpan(int color, View.OnClickListener l) {
        this.color = color;
        listener = l;
    }

    @Override
    public final void updateDrawState(TextPaint ds) {
        // The base call applies the default link styling first, so the color and underline
        // settings that follow override it.
        super.updateDrawState(ds);
        ds.setColor(color);
        ds.setUnderlineText(false);
    }

    @Override
    public final void onClick(View widget) {
        listener.onClick(widget);
    }
}

/*
 * One-shot global-layout listener: after a layout pass it requests another layout of the text view
 * and unregisters itself, so it stops firing.
 */
package cota.ui;

import android.view.ViewTreeObserver;

import com.garberex.appcompat.textview.COUITextView;

public final class ViewLayoutRequester implements ViewTreeObserver.OnGlobalLayoutListener {
    public final COUITextView view;

    public ViewLayoutRequester(COUITextView view) {
        this.view = view;
    }

    @Override
    public void onGlobalLayout() {
        view.requestLayout();
        view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }
}

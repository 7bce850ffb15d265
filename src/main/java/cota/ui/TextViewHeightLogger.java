/*
 * One-shot global-layout listener that logs a COUI text view's height and requests another layout.
 * It then removes itself, so the layout it just requested does not call it again.
 */
package cota.ui;

import android.view.ViewTreeObserver;

import com.garberex.appcompat.textview.COUITextView;

import cota.CotaLog;

public final class TextViewHeightLogger implements ViewTreeObserver.OnGlobalLayoutListener {
    public final COUITextView view;

    public TextViewHeightLogger(COUITextView view) {
        this.view = view;
    }

    @Override
    public void onGlobalLayout() {
        CotaLog.logDebug("GuideActivity", "couiTextView height:" + view.getHeight());
        view.requestLayout();
        view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }
}

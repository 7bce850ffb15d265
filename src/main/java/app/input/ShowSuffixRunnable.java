/*
 * Makes the input view's S visible. As a Runnable, it can be posted to run later on the view's
 * thread.
 */
package app.input;

import android.view.View;

import com.garberex.appcompat.edittext.COUIInputView;

public final class ShowSuffixRunnable implements Runnable {

    @Override
    public void run() {
        inputView.S.setVisibility(View.VISIBLE);
    }

    public ShowSuffixRunnable(COUIInputView inputView) {
        this.inputView = inputView;
    }

    public final COUIInputView inputView;
}

package app.input;

import com.garberex.appcompat.edittext.COUIInputView;

public final class ShowSuffixRunnable implements Runnable {

    // 0 is View.VISIBLE
    @Override
    public void run() {
        // Only makes S visible. Its alpha is left unchanged.
        inputView.S.setVisibility(0);
    }

    public ShowSuffixRunnable(COUIInputView inputView) {
        this.inputView = inputView;
    }

    public final COUIInputView inputView;
}

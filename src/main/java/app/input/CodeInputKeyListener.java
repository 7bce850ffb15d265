package app.input;

import android.view.KeyEvent;
import android.view.View;

import com.garberex.appcompat.edittext.COUICodeInputView;

/**
 * Handles the delete key for the code input. On key-down it removes the last entry of e, calls a
 * and b with the view, and consumes the event.
 */
public final class CodeInputKeyListener implements View.OnKeyListener {

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // When e is empty, or for key-up and any other key, the method returns false, so the event
        // goes on to the default handling.
        if (!inputView.e.isEmpty() && keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (inputView.e.size() <= 0) {
                return false;
            }
            inputView.e.remove(inputView.e.size() - 1);
            COUICodeInputView.a(inputView);
            COUICodeInputView.b(inputView);
            return true;
        }
        return false;
    }

    public CodeInputKeyListener(COUICodeInputView inputView) {
        this.inputView = inputView;
    }

    public final COUICodeInputView inputView;
}

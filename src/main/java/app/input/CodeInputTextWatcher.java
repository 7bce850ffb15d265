/*
 * Turns text typed or pasted into the code input view into entries of its e list, capped at c
 * entries. Afterwards it always calls a and b with the view.
 */
package app.input;

import android.text.Editable;
import android.text.TextWatcher;

import com.garberex.appcompat.edittext.COUICodeInputView;

import java.util.ArrayList;
import java.util.Arrays;

public final class CodeInputTextWatcher implements TextWatcher {

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Nothing to do
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Nothing to do
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Empty edits are ignored entirely, including the call to setText on f.
        if (editable != null && editable.length() > 0) {
            inputView.f.setText("");
            // Once e holds c entries, new text is dropped, but a and b still run.
            if (inputView.e.size() < inputView.c) {
                String text = editable.toString().trim();
                if (text.length() > 1) {
                    // Pasted text: keep at most the code length, one entry per character
                    if (text.length() > inputView.c) {
                        text = text.substring(0, inputView.c);
                    }
                    String[] split = text.split("");
                    inputView.e = new ArrayList<>(Arrays.asList(split));
                } else {
                    // A single trimmed character is appended after the entries already in e.
                    inputView.e.add(text);
                }
            }
            COUICodeInputView.a(inputView);
            COUICodeInputView.b(inputView);
        }
    }

    public CodeInputTextWatcher(COUICodeInputView inputView) {
        this.inputView = inputView;
    }

    public final COUICodeInputView inputView;
}

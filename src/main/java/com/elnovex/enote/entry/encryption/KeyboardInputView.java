package com.elnovex.enote.entry.encryption;

import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.text.Editable;
import android.widget.EditText;

import com.elnovex.enote.shared.R;

/**
 * The numeric keyboard of a password screen: binds the keyboard view of the PasswordInputView and
 * types digits into its visible password field; the delete key removes the last digit and the done
 * key presses OK.
 */
public class KeyboardInputView implements KeyboardView.OnKeyboardActionListener {

    private final PasswordInputView mInputView;

    public KeyboardInputView(Context context, PasswordInputView inputView) {
        mInputView = inputView;
        KeyboardView keyboardView = inputView.findViewById(R.id.keyboard_view);
        if (keyboardView != null) {
            keyboardView.setKeyboard(new Keyboard(context, R.xml.password_keyboard));
            keyboardView.setPreviewEnabled(false);
            keyboardView.setOnKeyboardActionListener(this);
        }
    }

    @Override
    public void onKey(int primaryCode, int[] keyCodes) {
        EditText edit = mInputView.findViewById(mInputView.getVisiblePwdId());
        if (primaryCode == Keyboard.KEYCODE_DONE) {
            mInputView.doOKButtonJob();
            return;
        }
        if (edit == null) {
            return;
        }
        Editable text = edit.getText();
        if (primaryCode == Keyboard.KEYCODE_DELETE) {
            int start = edit.getSelectionStart();
            if (start > 0) {
                text.delete(start - 1, start);
            } else if (start < 0 && text.length() > 0) {
                text.delete(text.length() - 1, text.length());
            }
        } else if (primaryCode >= '0' && primaryCode <= '9') {
            int start = Math.max(edit.getSelectionStart(), 0);
            text.insert(start, String.valueOf((char) primaryCode));
        }
    }

    @Override
    public void onPress(int primaryCode) {
    }

    @Override
    public void onRelease(int primaryCode) {
    }

    @Override
    public void onText(CharSequence text) {
        EditText edit = mInputView.findViewById(mInputView.getVisiblePwdId());
        if (edit != null) {
            edit.append(text);
        }
    }

    @Override
    public void swipeLeft() {
    }

    @Override
    public void swipeRight() {
    }

    @Override
    public void swipeDown() {
    }

    @Override
    public void swipeUp() {
    }
}

package com.zalmevel.platform.util;

import android.app.Activity;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import java.util.List;

import weaver.fw.com.weaverlibrary.R;

/**
 * 登录页密码输入的应用内键盘（不用系统输入法）：数字、字母、大小写切换、删除；确定键回调 KeyBoardListener.onDo
 */
public class KeyboardUtil {

    private final EditText editText;
    private final KeyboardView keyboardView;
    private final RelativeLayout keyboardLayout;
    private final KeyBoardListener listener;
    private final Keyboard keyboard;
    private boolean isUpper = false;

    public KeyboardUtil(Activity activity, EditText editText, KeyboardView keyboardView, RelativeLayout keyboardLayout, KeyBoardListener listener) {
        this.editText = editText;
        this.keyboardView = keyboardView;
        this.keyboardLayout = keyboardLayout;
        this.listener = listener;
        this.keyboard = new Keyboard(activity, R.xml.keyboard_login_password);
        if (keyboardView != null) {
            keyboardView.setKeyboard(keyboard);
            keyboardView.setEnabled(true);
            keyboardView.setPreviewEnabled(false);
            keyboardView.setOnKeyboardActionListener(actionListener);
        }
    }

    private final KeyboardView.OnKeyboardActionListener actionListener = new KeyboardView.OnKeyboardActionListener() {
        @Override
        public void onPress(int primaryCode) {
        }

        @Override
        public void onRelease(int primaryCode) {
        }

        @Override
        public void onKey(int primaryCode, int[] keyCodes) {
            onKeyCode(primaryCode);
        }

        @Override
        public void onText(CharSequence text) {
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
    };

    /**
     * 处理一个按键：-5 删除光标前一个字符，-1 切换大小写，-4 收起键盘并回调 onDo，其余按字符插入到光标处
     */
    void onKeyCode(int primaryCode) {
        Editable editable = editText.getText();
        int start = Math.max(editText.getSelectionStart(), 0);
        if (primaryCode == Keyboard.KEYCODE_DELETE) {
            if (editable != null && editable.length() > 0 && start > 0) {
                editable.delete(start - 1, start);
            }
        } else if (primaryCode == Keyboard.KEYCODE_SHIFT) {
            changeKey();
            if (keyboardView != null) {
                keyboardView.setKeyboard(keyboard);
            }
        } else if (primaryCode == Keyboard.KEYCODE_DONE) {
            hideKeyboard();
            if (listener != null) {
                listener.onDo();
            }
        } else if (editable != null) {
            editable.insert(start, Character.toString((char) primaryCode));
        }
    }

    private void changeKey() {
        List<Keyboard.Key> keys = keyboard.getKeys();
        for (Keyboard.Key key : keys) {
            if (key.label != null && key.label.length() == 1 && Character.isLetter(key.label.charAt(0))) {
                char c = key.label.charAt(0);
                c = isUpper ? Character.toLowerCase(c) : Character.toUpperCase(c);
                key.label = String.valueOf(c);
                key.codes[0] = c;
            }
        }
        isUpper = !isUpper;
    }

    public void showKeyboard() {
        if (keyboardLayout != null) {
            keyboardLayout.setVisibility(View.VISIBLE);
        }
        if (keyboardView != null) {
            keyboardView.setVisibility(View.VISIBLE);
        }
    }

    public void hideKeyboard() {
        if (keyboardView != null) {
            keyboardView.setVisibility(View.GONE);
        }
        if (keyboardLayout != null) {
            keyboardLayout.setVisibility(View.GONE);
        }
    }

    public boolean isShowing() {
        return keyboardView != null && keyboardView.getVisibility() == View.VISIBLE
                && (keyboardLayout == null || keyboardLayout.getVisibility() == View.VISIBLE);
    }
}

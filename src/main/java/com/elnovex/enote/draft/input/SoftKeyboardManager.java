package com.elnovex.enote.draft.input;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;

/**
 * The system soft keyboard of the note editor. It remembers whether the keyboard is shown; a
 * temporary hide (dismissTemp, e.g. for a dialog or when the screen pauses) can be undone with
 * showTempDelayed, and an export keeps its own hidden flag.
 */
public class SoftKeyboardManager {

    private static final long SHOW_DELAY = 300;
    private static final SoftKeyboardManager sInstance = new SoftKeyboardManager();

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private View mView;
    private boolean mCurrentStatus;
    private boolean mHasHide;
    private boolean mExportHide;
    private boolean mWindow2Keyboard;

    public static SoftKeyboardManager getInstance() {
        return sInstance;
    }

    /**
     * The connection through which the keyboard types into the view: committed text, the delete
     * key and the enter key go to the editor's input listener (text, action 1 delete, action 0
     * enter), as the other input windows send them.
     */
    public InputConnection getInputConnection(View view, final HandInputView.InputResultListener listener) {
        return new BaseInputConnection(view, false) {
            @Override
            public boolean commitText(CharSequence text, int newCursorPosition) {
                getEditable().clear();
                String[] lines = text.toString().split("\n", -1);
                for (int i = 0; i < lines.length; i++) {
                    if (i > 0) {
                        listener.inputControlResult(0, 0);
                    }
                    if (lines[i].length() > 0) {
                        listener.inputTextResult(lines[i], null);
                    }
                }
                return true;
            }

            @Override
            public boolean deleteSurroundingText(int beforeLength, int afterLength) {
                if (beforeLength > 0) {
                    listener.inputControlResult(1, beforeLength);
                }
                return true;
            }

            @Override
            public boolean sendKeyEvent(KeyEvent event) {
                if (event.getAction() != KeyEvent.ACTION_DOWN) {
                    return true;
                }
                if (event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
                    listener.inputControlResult(1, 1);
                } else if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    listener.inputControlResult(0, 0);
                } else if (event.getUnicodeChar() != 0) {
                    listener.inputTextResult(String.valueOf((char) event.getUnicodeChar()), null);
                }
                return true;
            }
        };
    }

    /** Shows or hides the keyboard for the view. */
    public void showKeyboardInput(boolean show, View view) {
        mView = view;
        InputMethodManager imm = imm(view.getContext());
        if (show) {
            view.requestFocus();
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        } else {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        mCurrentStatus = show;
        mHasHide = false;
    }

    /** Hides a shown keyboard for a while; isHasHide then tells it is to come back. */
    public void dismissTemp() {
        if (mCurrentStatus && mView != null) {
            imm(mView.getContext()).hideSoftInputFromWindow(mView.getWindowToken(), 0);
            mCurrentStatus = false;
            mHasHide = true;
        }
    }

    /**
     * Brings back a keyboard hidden by dismissTemp, after a short delay (for the window to settle);
     * with show false the temporary hide is only forgotten.
     */
    public void showTempDelayed(boolean show) {
        if (!mHasHide) {
            return;
        }
        mHasHide = false;
        if (show && mView != null) {
            final View view = mView;
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showKeyboardInput(true, view);
                }
            }, SHOW_DELAY);
        }
    }

    /** Starts typing into the view anew (after its content changed); with show the keyboard comes up. */
    public void restartInput(boolean show, View view) {
        mView = view;
        imm(view.getContext()).restartInput(view);
        if (show) {
            showKeyboardInput(true, view);
        }
    }

    /** Marks that the keyboard was opened from the handwriting window's keyboard button. */
    public void setWindow2KeyboardModelFlag(boolean flag) {
        mWindow2Keyboard = flag;
    }

    public boolean isWindow2KeyboardModel() {
        return mWindow2Keyboard;
    }

    public boolean isCurrentStatus() {
        return mCurrentStatus;
    }

    public boolean isHasHide() {
        return mHasHide;
    }

    public boolean isExportHide() {
        return mExportHide;
    }

    public void setmExportHide(boolean hide) {
        mExportHide = hide;
    }

    private static InputMethodManager imm(Context context) {
        return (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }
}

package com.elnovex.enote.draft.input;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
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

    /** The connection through which the keyboard types into the view. */
    public InputConnection getInputConnection(View view) {
        return new BaseInputConnection(view, true);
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

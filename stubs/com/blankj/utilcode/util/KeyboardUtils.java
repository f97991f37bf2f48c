// Stand-in for utilcode's (com.blankj:utilcode) KeyboardUtils: show and hide the soft keyboard,
// and follow its height through the content view's visible frame.
package com.blankj.utilcode.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

public final class KeyboardUtils {
    private KeyboardUtils() {
    }

    public interface OnSoftInputChangedListener {
        void onSoftInputChanged(int height);
    }

    private static InputMethodManager imm() {
        return (InputMethodManager) Utils.getApp().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public static void showSoftInput(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = activity.getWindow().getDecorView();
            view.setFocusable(true);
            view.setFocusableInTouchMode(true);
            view.requestFocus();
        }
        imm().showSoftInput(view, InputMethodManager.SHOW_FORCED);
    }

    public static void hideSoftInput(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        hideSoftInput(view);
    }

    public static void hideSoftInput(View view) {
        if (view != null) {
            imm().hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /** The part of the window below the visible frame; a keyboard takes more than 200 px of it. */
    private static int getDecorViewInvisibleHeight(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        Rect outRect = new Rect();
        decor.getWindowVisibleDisplayFrame(outRect);
        int delta = Math.abs(decor.getBottom() - outRect.bottom);
        return delta > 200 ? delta : 0;
    }

    public static boolean isSoftInputVisible(Activity activity) {
        return getDecorViewInvisibleHeight(activity) > 0;
    }

    public static void registerSoftInputChangedListener(final Activity activity, final OnSoftInputChangedListener listener) {
        final View content = activity.findViewById(android.R.id.content);
        final int[] last = {getDecorViewInvisibleHeight(activity)};
        content.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int height = getDecorViewInvisibleHeight(activity);
                if (height != last[0]) {
                    last[0] = height;
                    listener.onSoftInputChanged(height);
                }
            }
        });
    }
}

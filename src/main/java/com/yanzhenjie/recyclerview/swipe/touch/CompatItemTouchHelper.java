/*
 * Keeps its own reference to the callback given to ItemTouchHelper so that callers can read it
 * back through getCallback.
 */
package com.yanzhenjie.recyclerview.swipe.touch;

import android.support.v7.widget.helper.ItemTouchHelper;

public class CompatItemTouchHelper extends ItemTouchHelper {

    private Callback touchCallBack;

    public CompatItemTouchHelper(Callback callback) {
        super(callback);
        touchCallBack = callback;
    }

    public Callback getCallback() {
        return touchCallBack;
    }
}

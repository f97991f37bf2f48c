package com.elnovex.enote.draft.input;

import android.view.MotionEvent;

/**
 * Told of the pen's touch events on the handwriting view: writing with the tip, erasing with the
 * eraser end.
 */
public interface OnPenListener {
    void onPenWrite(MotionEvent event);

    void onPenErase(MotionEvent event);
}

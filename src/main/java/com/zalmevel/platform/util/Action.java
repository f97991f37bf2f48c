package com.zalmevel.platform.util;

import android.graphics.Canvas;

/*
 * One drawing step on the handwriting board, drawn onto the board's canvas.
 */
public interface Action {

    void draw(Canvas canvas);
}

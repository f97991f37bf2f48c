package com.zalmevel.platform.bean;

import android.graphics.Canvas;

/**
 * 直线
 */
public class MyLine extends Action {

    public MyLine(float x, float y, int size, int color) {
        super(x, y, size, color);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawLine(startX, startY, stopX, stopY, strokePaint());
    }
}

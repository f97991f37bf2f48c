package com.zalmevel.platform.bean;

import android.graphics.Canvas;

/**
 * 实心矩形
 */
public class MyFillRect extends Action {

    public MyFillRect(float x, float y, int size, int color) {
        super(x, y, size, color);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawRect(bounds(), fillPaint());
    }
}

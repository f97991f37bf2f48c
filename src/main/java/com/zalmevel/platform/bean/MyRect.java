package com.zalmevel.platform.bean;

import android.graphics.Canvas;

/**
 * 空心矩形
 */
public class MyRect extends Action {

    public MyRect(float x, float y, int size, int color) {
        super(x, y, size, color);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawRect(bounds(), strokePaint());
    }
}

package com.zalmevel.platform.bean;

import android.graphics.Canvas;

/**
 * 实心椭圆
 */
public class MyFillCircle extends Action {

    public MyFillCircle(float x, float y, int size, int color) {
        super(x, y, size, color);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawOval(bounds(), fillPaint());
    }
}

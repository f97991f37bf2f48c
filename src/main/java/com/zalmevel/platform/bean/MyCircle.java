package com.zalmevel.platform.bean;

import android.graphics.Canvas;

/**
 * 空心椭圆（外接于拖出的矩形）
 */
public class MyCircle extends Action {

    public MyCircle(float x, float y, int size, int color) {
        super(x, y, size, color);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawOval(bounds(), strokePaint());
    }
}

package com.zalmevel.platform.bean;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

/**
 * 橡皮：沿手指路径清除已画的内容
 */
public class MyEraser extends MyPath {

    public MyEraser(float x, float y, int size, int color) {
        super(x, y, size, color);
    }

    @Override
    public void draw(Canvas canvas) {
        Paint paint = strokePaint();
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        canvas.drawPath(path, paint);
    }
}

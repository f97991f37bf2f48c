package com.zalmevel.platform.bean;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * 批注里的一笔（画笔、直线、矩形、圆、文字、橡皮）：从按下的点开始，move 逐步更新，draw 画到画布上
 */
public abstract class Action {

    protected final float startX;
    protected final float startY;
    protected float stopX;
    protected float stopY;
    protected final int size;
    protected final int color;

    protected Action(float x, float y, int size, int color) {
        this.startX = x;
        this.startY = y;
        this.stopX = x;
        this.stopY = y;
        this.size = size;
        this.color = color;
    }

    protected Paint strokePaint() {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(size);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        return paint;
    }

    protected Paint fillPaint() {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
        return paint;
    }

    protected RectF bounds() {
        return new RectF(Math.min(startX, stopX), Math.min(startY, stopY), Math.max(startX, stopX), Math.max(startY, stopY));
    }

    public void move(float x, float y) {
        stopX = x;
        stopY = y;
    }

    public abstract void draw(Canvas canvas);
}

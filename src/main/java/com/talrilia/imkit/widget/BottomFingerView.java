package com.talrilia.imkit.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 批注工具栏上的画笔预览：按当前颜色与粗细画一个圆点。
 */
public class BottomFingerView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float size = 8;

    public BottomFingerView(Context context) {
        this(context, null);
    }

    public BottomFingerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFFE53935);
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    /** The pen width in pixels. */
    public void setSize(float size) {
        this.size = size;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = Math.min(size / 2f, Math.min(getWidth(), getHeight()) / 2f);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.max(1f, r), paint);
    }
}

package com.talrilia.imkit.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * 拖动悬浮点时右下角出现的"移除"区域：四分之一圆，点拖入其中（isInbottom）时变大、变红。
 */
public class BottomRightCicle extends View {
    /** Set while the dragged dot is inside the circle. */
    public boolean isInbottom;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BottomRightCicle(Context context) {
        super(context);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(14 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (160 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = Math.min(getWidth(), getHeight()) * (isInbottom ? 1f : 0.85f);
        paint.setColor(isInbottom ? 0xE6E53935 : 0xB3555555);
        canvas.drawCircle(getWidth(), getHeight(), r, paint);
        canvas.drawText("×", getWidth() - r / 2.5f, getHeight() - r / 2.5f, textPaint);
    }
}

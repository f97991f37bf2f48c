package com.zalmevel.platform.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 聊天气泡颜色的预览：圆角背景色上显示文字
 */
public class ColorTextView extends TextView {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int ctvBackgroundColor = 0xffa1d3ff;

    public ColorTextView(Context context) {
        this(context, null);
    }

    public ColorTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackground(null);
    }

    public void setCtvBackgroundColor(int color) {
        ctvBackgroundColor = color;
    }

    public int getCtvBackgroundColor() {
        return ctvBackgroundColor;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = 8 * getResources().getDisplayMetrics().density;
        rect.set(0, 0, getWidth(), getHeight());
        paint.setColor(ctvBackgroundColor);
        canvas.drawRoundRect(rect, radius, radius, paint);
        super.onDraw(canvas);
    }
}

package com.talrilia.imkit.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

/**
 * 标题栏左侧的返回箭头（"<"），颜色随导航栏设置。
 */
public class LeftArrowView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private int color = Color.BLACK;

    public LeftArrowView(Context context) {
        this(context, null);
    }

    public LeftArrowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        setClickable(true);
    }

    public void setColor(int color) {
        this.color = color;
        invalidate();
    }

    /** "#rrggbb"; a bad colour is ignored. */
    public void setColor(String color) {
        if (TextUtils.isEmpty(color)) {
            return;
        }
        try {
            setColor(Color.parseColor(color));
        } catch (IllegalArgumentException e) {
            // keeps the current colour
        }
    }

    public int getColor() {
        return color;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (44 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight();
        float s = Math.min(getWidth(), h) * 0.25f;
        float cx = getWidth() / 2f;
        float cy = h / 2f;
        paint.setColor(color);
        paint.setStrokeWidth(Math.max(2f, s / 4f));
        path.reset();
        path.moveTo(cx + s / 2f, cy - s);
        path.lineTo(cx - s / 2f, cy);
        path.lineTo(cx + s / 2f, cy + s);
        canvas.drawPath(path, paint);
    }
}

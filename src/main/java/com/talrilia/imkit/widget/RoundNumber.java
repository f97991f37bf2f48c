package com.talrilia.imkit.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * 红色圆角底的未读数角标（如"3"、"99+"）。
 */
public class RoundNumber extends View {
    private final Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private String message = "";

    public RoundNumber(Context context) {
        this(context, null);
    }

    public RoundNumber(Context context, AttributeSet attrs) {
        super(context, attrs);
        bgPaint.setColor(Color.RED);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, getResources().getDisplayMetrics()));
    }

    public void setMessage(String message) {
        this.message = message == null ? "" : message;
        requestLayout();
        invalidate();
    }

    public String getMessage() {
        return message;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float h = textPaint.getTextSize() * 1.6f;
        float w = Math.max(h, textPaint.measureText(message) + h * 0.6f);
        setMeasuredDimension(resolveSize((int) w, widthMeasureSpec), resolveSize((int) h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        rect.set(0, 0, getWidth(), getHeight());
        float r = getHeight() / 2f;
        canvas.drawRoundRect(rect, r, r, bgPaint);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        canvas.drawText(message, getWidth() / 2f, getHeight() / 2f - (fm.ascent + fm.descent) / 2f, textPaint);
    }
}

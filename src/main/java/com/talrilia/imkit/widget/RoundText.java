package com.talrilia.imkit.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 圆形文字头像：在圆形色块上显示用户的默认显示名（无头像时代替头像）。
 */
public class RoundText extends TextView {
    /** The colour of a user without a default colour. */
    private static final int DEFAULT_COLOR = 0xFF4A90E2;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int circleColor = DEFAULT_COLOR;

    public RoundText(Context context) {
        this(context, null);
    }

    public RoundText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setSingleLine(true);
    }

    /** The circle's colour as "#rrggbb"; an empty or bad colour keeps the default. */
    public void setBackgroundColor(String color) {
        int c = DEFAULT_COLOR;
        if (!TextUtils.isEmpty(color)) {
            try {
                c = Color.parseColor(color.startsWith("#") ? color : "#" + color);
            } catch (IllegalArgumentException e) {
                c = DEFAULT_COLOR;
            }
        }
        setBackgroundColor(c);
    }

    @Override
    public void setBackgroundColor(int color) {
        circleColor = color;
        invalidate();
    }

    public int getCircleColor() {
        return circleColor;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(circleColor);
        float r = Math.min(getWidth(), getHeight()) / 2f;
        canvas.drawCircle(getScrollX() + getWidth() / 2f, getScrollY() + getHeight() / 2f, r, paint);
        super.onDraw(canvas);
    }
}

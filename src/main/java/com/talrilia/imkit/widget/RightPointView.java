package com.talrilia.imkit.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 标题栏右侧的按钮：文字或图标，可在右上角显示红点（pointMode）。
 */
public class RightPointView extends TextView {
    private final Paint pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean pointMode;
    private int color = Color.BLACK;

    public RightPointView(Context context) {
        this(context, null);
    }

    public RightPointView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        pointPaint.setColor(Color.RED);
        setClickable(true);
    }

    /** The colour of the text and the icon. */
    public void setColor(int color) {
        this.color = color;
        setTextColor(color);
        for (Drawable d : getCompoundDrawables()) {
            if (d != null) {
                d.setTint(color);
            }
        }
    }

    /** "#rrggbb"; a bad colour is ignored. */
    public void setColor(String color) {
        if (android.text.TextUtils.isEmpty(color)) {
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

    /** Shows (true) or hides the red point. */
    public void setPointMode(boolean pointMode) {
        this.pointMode = pointMode;
        invalidate();
    }

    public boolean isPointMode() {
        return pointMode;
    }

    /** Shows an icon in place of text. */
    public void setImageResource(int resId) {
        // no resource (0 or -1) shows no icon
        if (resId <= 0) {
            setCompoundDrawables(null, null, null, null);
            return;
        }
        Drawable d = getContext().getResources().getDrawable(resId);
        d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        setText("");
        setCompoundDrawables(d, null, null, null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (pointMode) {
            float r = 4 * getResources().getDisplayMetrics().density;
            canvas.drawCircle(getWidth() - r * 2, r * 2, r, pointPaint);
        }
    }
}

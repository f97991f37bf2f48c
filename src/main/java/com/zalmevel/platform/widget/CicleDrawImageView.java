package com.zalmevel.platform.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形色块：用背景色画一个圆，选中时外面加一圈描边
 */
public class CicleDrawImageView extends ImageView {

    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int circleColor = Color.LTGRAY;

    public CicleDrawImageView(Context context) {
        this(context, null);
    }

    public CicleDrawImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Drawable background = getBackground();
        if (background instanceof ColorDrawable) {
            circleColor = ((ColorDrawable) background).getColor();
            setBackground(null);
        }
        fillPaint.setStyle(Paint.Style.FILL);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setColor(Color.parseColor("#037BFF"));
        ringPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    public void setCircleColor(int color) {
        circleColor = color;
        invalidate();
    }

    public int getCircleColor() {
        return circleColor;
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(cx, cy) - ringPaint.getStrokeWidth();
        fillPaint.setColor(circleColor);
        canvas.drawCircle(cx, cy, radius * 0.8f, fillPaint);
        if (isSelected()) {
            canvas.drawCircle(cx, cy, radius, ringPaint);
        }
        super.onDraw(canvas);
    }
}

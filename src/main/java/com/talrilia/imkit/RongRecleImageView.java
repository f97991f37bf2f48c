/*
 * Draws a filled, anti-aliased circle in one fixed blue instead of the image: onDraw never calls
 * the superclass, so any drawable set on the view is not painted. The paint is set up once by
 * init, which every constructor calls.
 */
package com.talrilia.imkit;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RongRecleImageView extends ImageView {

    private Paint paint = new Paint();

    public RongRecleImageView(Context context) {
        super(context);
        init(null);
    }

    @SuppressLint("Recycle")
    public RongRecleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public RongRecleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        paint.setAntiAlias(true);
            int colorWhite = Color.parseColor("#0079FD");
            paint.setColor(colorWhite);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Only the width is used. A width of 100 gives a centre at (50, 50) and a radius of 50. In
        // a view taller than it is wide, the circle sits at the top.
        int cx = getWidth() / 2;
        int radius = cx;
        canvas.drawCircle(cx, cx, radius, paint);
    }
}

package com.elnovex.enote.draft.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * The small arrow on the handwriting window's edge that points at the cursor in the note.
 */
public class ArrowCursor extends View {

    private int mArrowX;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mSize;

    public ArrowCursor(Context context) {
        this(context, null);
    }

    public ArrowCursor(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSize = (int) (12 * context.getResources().getDisplayMetrics().density);
        mPaint.setColor(Color.DKGRAY);
    }

    /** Moves the arrow to x (in the window). */
    public void updateArrowPostion(int x) {
        mArrowX = x;
        invalidate();
    }

    public int getArrowPosition() {
        return mArrowX;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), mSize);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Path p = new Path();
        p.moveTo(mArrowX - mSize, mSize);
        p.lineTo(mArrowX, 0);
        p.lineTo(mArrowX + mSize, mSize);
        p.close();
        canvas.drawPath(p, mPaint);
    }
}

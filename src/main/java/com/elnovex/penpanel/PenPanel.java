package com.elnovex.penpanel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Shows the pen in use: a sample stroke in the pen's colour and width. Holds the pen kinds of the
 * e-ink pen board and tells a Callback when the pen changes.
 */
public class PenPanel extends View {

    /** A pen of the board: its name, colour and stroke width. */
    public static class Pen {
        public static final String PEN = "pen";
        public static final String PENCIL = "pencil";
        public static final String BRUSH = "brush";
        public static final String OILPEN = "oilpen";
        public static final String MARK = "mark";

        private final String penName;
        private final int penColor;
        private final float penWidth;

        public Pen(String penName, int penColor, float penWidth) {
            this.penName = penName;
            this.penColor = penColor;
            this.penWidth = penWidth;
        }

        public String getPenName() {
            return penName;
        }

        public int getPenColor() {
            return penColor;
        }

        public float getPenWidth() {
            return penWidth;
        }

        public Pen withColor(int color) {
            return new Pen(penName, color, penWidth);
        }

        public Pen withWidth(float width) {
            return new Pen(penName, penColor, width);
        }
    }

    /** Told each time the user picks another pen, colour or width. */
    public interface Callback {
        void sendPenChanged(Context context, Pen pen);
    }

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Pen mPen = new Pen(Pen.PEN, Color.BLACK, 3f);
    private Callback mCallback;

    public PenPanel(Context context) {
        this(context, null);
    }

    public PenPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    public Pen getPen() {
        return mPen;
    }

    /** Shows the pen and tells the callback. */
    public void setPen(Pen pen) {
        mPen = pen;
        invalidate();
        if (mCallback != null) {
            mCallback.sendPenChanged(getContext(), pen);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mPaint.setColor(mPen.getPenColor());
        mPaint.setStrokeWidth(mPen.getPenWidth());
        float h = getHeight() / 2f;
        canvas.drawLine(getPaddingLeft() + mPen.getPenWidth(), h, getWidth() - getPaddingRight() - mPen.getPenWidth(), h, mPaint);
    }
}

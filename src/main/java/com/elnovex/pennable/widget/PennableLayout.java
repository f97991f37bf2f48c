package com.elnovex.pennable.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.elnovex.pennable.content.ink.DrawingAttributes;
import com.elnovex.pennable.content.ink.Stroke;

import java.util.ArrayList;
import java.util.List;

/**
 * A surface to write on with the pen: it collects each stroke's points, draws the ink with the
 * drawing attributes, and hands the strokes to its HandwritingEventListener, which takes them
 * away from the pending set once recognised.
 */
public class PennableLayout extends FrameLayout {

    /** How the ink is kept between draws: NoCache draws every stroke again each time. */
    public enum DrawMode {
        NoCache, Cache
    }

    private final DrawingAttributes mDrawingAttributes = new DrawingAttributes();
    private final HandwritingEventListener.PendingStrokes mPendingStrokes = new HandwritingEventListener.PendingStrokes();
    private HandwritingEventListener mListener;
    private DrawMode mDrawMode = DrawMode.Cache;
    private final List<Float> mCurrent = new ArrayList<Float>();
    private boolean mInkCurrent = true;
    private boolean mInkStroke = true;
    private boolean mWriting;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PennableLayout(Context context) {
        super(context);
        setWillNotDraw(false);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
    }

    public DrawingAttributes getDrawingAttributes() {
        return mDrawingAttributes;
    }

    public void setHandwritingEventListener(HandwritingEventListener listener) {
        mListener = listener;
    }

    public void setDrawMode(DrawMode mode) {
        mDrawMode = mode;
    }

    public DrawMode getDrawMode() {
        return mDrawMode;
    }

    public HandwritingEventListener.PendingStrokes getPendingStrokes() {
        return mPendingStrokes;
    }

    /** Ends writing: the stroke in progress and the pending ink are dropped. */
    public void endEdit() {
        mCurrent.clear();
        mWriting = false;
        mPendingStrokes.clear();
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN: {
            mCurrent.clear();
            mCurrent.add(event.getX());
            mCurrent.add(event.getY());
            mWriting = true;
            int flags = mListener == null ? 0
                    : mListener.onStrokeStart(mPendingStrokes, new PointF(event.getX(), event.getY()));
            mInkStroke = mInkCurrent = (flags & HandwritingEventListener.FLAG_NO_INK) == 0;
            break;
        }
        case MotionEvent.ACTION_MOVE: {
            if (!mWriting) {
                return false;
            }
            for (int i = 0; i < event.getHistorySize(); i++) {
                mCurrent.add(event.getHistoricalX(i));
                mCurrent.add(event.getHistoricalY(i));
            }
            mCurrent.add(event.getX());
            mCurrent.add(event.getY());
            if (mListener != null) {
                int flags = mListener.onPenMove(event);
                mInkCurrent = mInkStroke && (flags & HandwritingEventListener.FLAG_NO_INK) == 0;
            }
            break;
        }
        case MotionEvent.ACTION_UP: {
            if (!mWriting) {
                return false;
            }
            mWriting = false;
            mCurrent.add(event.getX());
            mCurrent.add(event.getY());
            float[] points = new float[mCurrent.size()];
            for (int i = 0; i < points.length; i++) {
                points[i] = mCurrent.get(i);
            }
            mCurrent.clear();
            mPendingStrokes.add(new Stroke(points));
            if (mListener != null) {
                int flags = mListener.onStrokeEnd(mPendingStrokes);
                if ((flags & HandwritingEventListener.FLAG_DISCARD) != 0 || !mInkCurrent) {
                    mPendingStrokes.removeLast();
                }
            }
            mInkCurrent = true;
            break;
        }
        case MotionEvent.ACTION_CANCEL:
            mWriting = false;
            mCurrent.clear();
            break;
        default:
            break;
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mPaint.setColor(mDrawingAttributes.getColor());
        mPaint.setStrokeWidth(mDrawingAttributes.getWidth());
        for (Stroke s : new ArrayList<Stroke>(mPendingStrokes.getStrokes().getStrokeData())) {
            drawPoints(canvas, s.getPoints(), s.getPoints().length);
        }
        if (mInkCurrent && !mCurrent.isEmpty()) {
            float[] p = new float[mCurrent.size()];
            for (int i = 0; i < p.length; i++) {
                p[i] = mCurrent.get(i);
            }
            drawPoints(canvas, p, p.length);
        }
    }

    private void drawPoints(Canvas canvas, float[] p, int n) {
        if (n < 2) {
            return;
        }
        Path path = new Path();
        path.moveTo(p[0], p[1]);
        for (int i = 2; i + 1 < n; i += 2) {
            path.lineTo(p[i], p[i + 1]);
        }
        canvas.drawPath(path, mPaint);
    }
}

/*
 * Turns touch events into strokes held by a StrokesFactory and reports them. A view forwards its
 * touch events through onTouch. A down starts a stroke and resets the dirty union, and each move
 * adds samples and invalidates the changed area. An up or cancel adds the final sample, hands the
 * factory's renderer to the listener and the onResult hook, then rewinds the factory. The owning
 * view calls draw from its own drawing, so the stroke in progress appears only between down and
 * up, and not while hidden.
 */
package com.elnovex.epen.scrawl;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.SystemProperties;
import android.view.MotionEvent;
import android.view.View;

import com.elnovex.epen.StrokesFactory;
import com.elnovex.epen.StrokesRenderer;
import com.elnovex.util.Clearable;

public class StrokeBoard implements Clearable, View.OnTouchListener {

    private static final String TAG = "StrokeBoard";
    /**
     * Bitmap handed to the factory whenever tip 2 is applied, both in setPentip and, for finger
     * input under tip 3, at touch-down.
     */
    private Bitmap mPen;


    private OnResultListener mOnResultListener;

    public interface OnResultListener {
        public void onResult(View v, StrokesRenderer renderer);
    }

    public void setOnResultListener(OnResultListener l) {
        mOnResultListener = l;
    }

    protected final StrokesFactory mFactory = new StrokesFactory();
    /**
     * Union of every area invalidated during the current stroke, in whole pixels; set on down,
     * repainted and emptied on up.
     */
    protected final Rect mDirtyAll = new Rect();
    private final RectF mDirty = new RectF();
    /**
     * Requested tip mode; it can differ from the factory's, since 3 is never passed to the factory
     * but resolved per stroke in onActionDown.
     */
    private int mPentip = 0;

    private boolean mHide = false;
    private boolean mTracing = false;

    public StrokeBoard() {
    }

    public final int getColor() {
        return mFactory.getColor();
    }

    public final void setColor(int color) {
        mFactory.setColor(color);
    }

    public final float getWidth() {
        return mFactory.getWidth();
    }

    public void setWidth(float width) {
        // The system property scales every width; for width 4 and a property of 1.5 the factory
        // gets 6. A value that does not parse as a float makes Float.valueOf throw.
        float scale = Float.valueOf(SystemProperties.get("persist.ebenstroke.scale", "1"));
        mFactory.setWidth(width * scale);
    }

    public final int getPentip() {
        return mPentip;
    }

    public void setPentip(int pentip) {
        mPentip = pentip;
        // Mode 3 leaves the factory's tip unchanged here; onActionDown picks tip 2 or 0 from the
        // tool type of each stroke.
        if (pentip == 2) {
            mFactory.setPentip(2, mPen);
        } else if (pentip != 3) {
            mFactory.setPentip(pentip);
        }
    }

    public void setPentip(int pentip, Bitmap p) {
        // The bitmap is stored first so that setPentip(2) passes the new one to the factory.
        mPen = p;
        setPentip(pentip);
    }

    public final Paint getPaint() {
        return mFactory.getPaint();
    }

    public void setHide(boolean hide) {
        mHide = hide;
    }

    public void setTracing(boolean tracing) {
        mTracing = tracing;
    }

    public final boolean isHide() {
        return mHide;
    }

    public final boolean isTracing() {
        return mTracing;
    }

    @Override
    public void clear() {
        mFactory.clear();
    }


    /**
     * True from a down until up, cancel or stopDrawing; move events and draw do nothing while it
     * is false.
     */
    private boolean mDrawing = false;

    public void draw(Canvas canvas) {
        if (mDrawing && !mHide) {
            mFactory.draw(canvas);
        }
    }

    private float mLastX, mLastY;

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouch(View v, MotionEvent event) {
        if (acceptEvent(event)) {
            // getAction is compared without masking, so multi-pointer actions, which carry a
            // pointer index, fall to the default branch and are not consumed.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    return onActionDown(v, event);
                case MotionEvent.ACTION_MOVE:
                    return onActionMove(v, event);
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    return onActionUp(v, event);
                default:
                    break;
            }
        }
        return false;
    }

    protected void invalidate(View view, RectF rect) {
        if (view != null && !rect.isEmpty()) {
            // invalidate this View
            final int l = (int) rect.left;
            final int t = (int) rect.top;
            final int r = (int) rect.right + 1;
            final int b = (int) rect.bottom + 1;

            mDirtyAll.union(l, t, r, b);

            view.invalidate(l, t, r, b);

            onInvalidate(l, t, r, b);
        }
    }

    protected boolean onActionDown(View v, MotionEvent event) {
        // Under mode 3 a finger draws with tip 2 and the pen bitmap, any other tool with tip 0.
        if (mPentip == 3) {
            if (event.getToolType(0) == MotionEvent.TOOL_TYPE_FINGER) {
                mFactory.setPentip(2, mPen);
            } else {
                mFactory.setPentip(0);
            }
        }

        mLastX = event.getX();
        mLastY = event.getY();

        mFactory.moveTo(mLastX, mLastY,
                event.getPressure(), event.getEventTime());

        if (mTracing) {
            onSendTracing(v, event);
        }

        mDrawing = true;

        // Starts the dirty union as the single pixel under the touch, dropping any area left from
        // an earlier stroke.
        mDirtyAll.set((int) mLastX, (int) mLastY,
                (int) mLastX + 1, (int) mLastY + 1);

        invalidate(v, mFactory.getDirty(mDirty));

        return true;
    }

    protected boolean onActionMove(View v, MotionEvent event) {
        if (!mDrawing) {
            return true;
        } else if (mFactory.getPentip() == 2) {
            handEvent(event);
        } else {
            // Historical samples are replayed in order before the current one, so a fast move
            // batched into one event keeps all its points.
            int n = event.getHistorySize();
            for (int i = 0; i < n; i++) {
                mFactory.lineTo(
                        event.getHistoricalX(i),
                        event.getHistoricalY(i),
                        event.getHistoricalPressure(i),
                        event.getHistoricalEventTime(i));
            }

            mFactory.lineTo(
                    event.getX(), event.getY(),
                    event.getPressure(), event.getEventTime());

            if (mTracing) {
                onSendTracing(v, event);
            }
        }

        invalidate(v, mFactory.getDirty(mDirty));

        return true;
    }

    protected boolean onActionUp(View v, MotionEvent event) {
        if (mDrawing) {
            // Runs the move logic on the up event so its final position becomes part of the
            // stroke.
            onActionMove(v, event);
        }

        if (!mFactory.isEmpty()) {
            // The result is sent before rewind so the listener and hook still see the finished
            // stroke; the whole union is then repainted to remove the live drawing.
            onSendResult(v);

            mFactory.rewind();


            v.invalidate(mDirtyAll);
        }

        mDrawing = false;
        mDirtyAll.setEmpty();

        return true;
    }

    protected void stopDrawing() {

        mDrawing = false;
    }

    protected boolean isDrawing() {

        return mDrawing;
    }

    protected void onInvalidate(int left, int top, int right, int bottom) {
        // do nothing.
    }

    protected void onTracing(View v, MotionEvent event, StrokesFactory factory) {
        // do nothing.
    }

    protected void onResult(View v, StrokesFactory factory) {
        // do nothing.
    }

    protected void onSendTracing(View v, MotionEvent event) {
        if (mOnResultListener != null) {
            // The listener gets the same onResult call for tracing as for finished strokes, so the
            // call alone does not tell the two apart.
            mOnResultListener.onResult(v, mFactory.getRenderer());
        }

        onTracing(v, event, mFactory);
    }

    protected void onSendResult(View v) {
        if (mOnResultListener != null) {
            mOnResultListener.onResult(v, mFactory.getRenderer());
        }

        onResult(v, mFactory);
    }

    protected boolean acceptEvent(MotionEvent event) {
        // always true
        return true;
    }

    /**
     * Returns the squared distance from the last kept point, which is enough for comparing; last
     * point (0, 0) and (3, 4) give 25.
     */
    private float distance(float x, float y) {
        float dx = x - mLastX;
        float dy = y - mLastY;
        return (dx * dx + dy * dy);
    }

    protected void handEvent(MotionEvent event) {
        int n = event.getHistorySize();
        float minSq = distance(event.getX(), event.getY());

        float minX = event.getX();
        float minY = event.getY();
        float minPressure = event.getPressure();
        long minEventTime = event.getEventTime();

        // Keeps whichever sample lies farthest from the last kept point, starting from the current
        // one; a historical sample replaces it only when strictly farther.
        for (int i = 0; i < n; i++) {
            float dist = distance(event.getHistoricalX(i), event.getHistoricalY(i));
            if (minSq < dist) {
                minX = event.getHistoricalX(i);
                minY = event.getHistoricalY(i);
                minPressure = event.getHistoricalPressure(i);
                minEventTime = event.getHistoricalEventTime(i);
                minSq = dist;
            }
        }

        // Only this path moves mLastX and mLastY after a down, so later moves measure from the
        // point added here.
        mLastX = minX;
        mLastY = minY;
        mFactory.lineTo(
                minX,
                minY,
                minPressure,
                minEventTime);
    }
}

package com.elnovex.epen.scrawl;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.elnovex.epen.StrokesRenderer;

import java.util.ArrayList;
import java.util.List;

/**
 * A transparent view to write on: a StrokeBoard draws the stroke being written; the listener
 * decides whether it is kept (drawn until clear) or dropped.
 */
public class ScrawlView extends View implements Scrawl {

    private final StrokeBoard mBoard = new StrokeBoard();
    private final List<StrokesRenderer> mKept = new ArrayList<StrokesRenderer>();
    private AbstractHandwritingEventListener mListener;
    private boolean mIgnoring;
    private boolean mClick;

    public ScrawlView(Context context) {
        this(context, null);
    }

    public ScrawlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBoard.setOnResultListener(new StrokeBoard.OnResultListener() {
            @Override
            public void onResult(View v, StrokesRenderer renderer) {
                int ret = mListener == null ? RESULT_KEEP : mListener.onStrokeEnd(renderer);
                if (!mClick && (ret & RESULT_IGNORE) == 0 && (ret & RESULT_KEEP) != 0) {
                    mKept.add(renderer);
                }
                invalidate();
            }
        });
    }

    @Override
    public void setHandwritingEventListener(AbstractHandwritingEventListener listener) {
        mListener = listener;
    }

    @Override
    public void setStrokeWidth(float width) {
        mBoard.setWidth(width);
    }

    @Override
    public void setStrokeColor(int color) {
        mBoard.setColor(color);
    }

    @Override
    public void clear() {
        mKept.clear();
        mBoard.clear();
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mClick = false;
            mIgnoring = mListener != null && (mListener.onStrokeStart(event) & RESULT_IGNORE) != 0;
        }
        if (mIgnoring) {
            return true;
        }
        if (mListener != null) {
            int ret = mListener.onPenMove(event);
            mClick = (ret & RESULT_CLICK) != 0;
            mBoard.setHide(mClick || (ret & RESULT_DRAW) == 0);
        }
        return mBoard.onTouch(this, event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (StrokesRenderer r : mKept) {
            r.draw(canvas);
        }
        mBoard.draw(canvas);
    }
}

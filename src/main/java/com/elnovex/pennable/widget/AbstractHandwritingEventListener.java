package com.elnovex.pennable.widget;

import android.graphics.PointF;
import android.view.MotionEvent;

/**
 * A HandwritingEventListener that keeps every stroke and draws it; override what you need.
 */
public abstract class AbstractHandwritingEventListener implements HandwritingEventListener {

    @Override
    public int onStrokeStart(PendingStrokes pendingStrokes, PointF point) {
        return 0;
    }

    @Override
    public int onPenMove(MotionEvent event) {
        return 0;
    }

    @Override
    public int onStrokeEnd(PendingStrokes pendingStrokes) {
        return 0;
    }
}

package com.elnovex.pennable.widget;

import android.graphics.PointF;
import android.view.MotionEvent;

import com.elnovex.pennable.content.ink.Stroke;
import com.elnovex.pennable.content.ink.Strokes;

/**
 * Told of the pen's strokes on a PennableLayout. The return values are flags for the layout:
 * {@link #FLAG_DISCARD} drops the stroke just ended, {@link #FLAG_NO_INK} leaves the stroke
 * undrawn (the pen is used for something else, such as dragging a selection handle).
 */
public interface HandwritingEventListener {

    int FLAG_DISCARD = 0x01;
    int FLAG_NO_INK = 0x20;

    int onStrokeStart(PendingStrokes pendingStrokes, PointF point);

    int onPenMove(MotionEvent event);

    int onStrokeEnd(PendingStrokes pendingStrokes);

    /**
     * The strokes written since the listener last took them away: the ink waiting to be
     * recognised.
     */
    class PendingStrokes {
        private Strokes mStrokes = new Strokes();

        public synchronized Strokes getStrokes() {
            return mStrokes;
        }

        synchronized void add(Stroke stroke) {
            mStrokes.add(stroke);
        }

        synchronized void removeLast() {
            if (mStrokes.size() > 0) {
                mStrokes.getStrokeData().remove(mStrokes.size() - 1);
            }
        }

        /** Takes the strokes of the set away; later strokes start a new set. */
        public synchronized void remove(Strokes strokes) {
            if (strokes == null) {
                return;
            }
            Strokes left = new Strokes();
            for (Stroke s : mStrokes.getStrokeData()) {
                if (!strokes.getStrokeData().contains(s)) {
                    left.add(s);
                }
            }
            mStrokes = left;
        }

        public synchronized void clear() {
            mStrokes = new Strokes();
        }

        public synchronized int size() {
            return mStrokes.size();
        }
    }
}

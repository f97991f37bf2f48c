package com.elnovex.epen.scrawl;

import android.view.MotionEvent;

import com.elnovex.epen.StrokesRenderer;
import com.elnovex.util.Clearable;

/**
 * A surface to write on. A HandwritingEventListener decides about each stroke through the codes
 * it returns (bit flags):
 * {@link #RESULT_IGNORE} the stroke is not drawn (e.g. the eraser end of the pen),
 * {@link #RESULT_KEEP} the finished stroke stays drawn until clear,
 * {@link #RESULT_DRAW} the stroke is drawn while it is written,
 * {@link #RESULT_CLICK} the pen only clicked (nothing is drawn).
 */
public interface Scrawl extends Clearable {

    int RESULT_IGNORE = 1;
    int RESULT_KEEP = 2;
    int RESULT_DRAW = 16;
    int RESULT_CLICK = 32;

    /** Told about each stroke; each method returns RESULT_* flags. */
    abstract class AbstractHandwritingEventListener {

        /** A stroke begins; RESULT_IGNORE leaves the whole stroke out. */
        public int onStrokeStart(MotionEvent event) {
            return RESULT_DRAW | RESULT_KEEP;
        }

        /** The pen moved (also called for the down and up events). */
        public int onPenMove(MotionEvent event) {
            return RESULT_DRAW | RESULT_KEEP;
        }

        /** The stroke ended; RESULT_IGNORE removes it again, RESULT_KEEP leaves it drawn. */
        public int onStrokeEnd(StrokesRenderer renderer) {
            return RESULT_KEEP;
        }
    }

    void setHandwritingEventListener(AbstractHandwritingEventListener listener);

    void setStrokeWidth(float width);

    void setStrokeColor(int color);
}

// Stand-in for the device's handwriting recognition engine (com.elnovex.recognizer.latest), which no served
// package provides. It recognises nothing: every submitted session completes with one range over all its
// strokes and no candidates, so the callers' paths run.
package com.elnovex.recognizer.latest;

import com.elnovex.recognizer.latest.helper.FloatArrayStroke;

import java.util.ArrayList;
import java.util.List;

public class BackgroundRecognizer {

    private final List<FloatArrayStroke> strokes = new ArrayList<FloatArrayStroke>();
    private EventListener listener;
    private int session;
    private boolean disposed;

    public void setEventListener(EventListener listener) {
        this.listener = listener;
    }

    public synchronized void addStroke(FloatArrayStroke stroke) {
        strokes.add(stroke);
    }

    /** Ends a session over the strokes added so far; its result goes to the listener. */
    public synchronized int submit() {
        int id = ++session;
        if (disposed || listener == null) {
            return id;
        }
        InputRange[] ranges;
        if (strokes.isEmpty()) {
            ranges = new InputRange[0];
        } else {
            int last = strokes.size() - 1;
            int lastPoint = Math.max(0, strokes.get(last).getPoints().length / 2 - 1);
            ranges = new InputRange[] {new InputRange(0, 0, last, lastPoint)};
        }
        listener.onComplete(id, new Result(ranges, new String[0]));
        return id;
    }

    public synchronized void clear() {
        strokes.clear();
    }

    public synchronized void dispose() {
        disposed = true;
        strokes.clear();
    }
}

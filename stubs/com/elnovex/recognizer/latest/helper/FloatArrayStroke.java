// Stand-in for the device's handwriting recognition engine (com.elnovex.recognizer.latest), which no served
// package provides. It recognises nothing: every submitted session completes with one range over all its
// strokes and no candidates, so the callers' paths run.
package com.elnovex.recognizer.latest.helper;

/** A stroke given as x0, y0, x1, y1, … */
public class FloatArrayStroke {

    private final float[] points;

    public FloatArrayStroke(float[] points) {
        this.points = points == null ? new float[0] : points.clone();
    }

    public float[] getPoints() {
        return points;
    }
}

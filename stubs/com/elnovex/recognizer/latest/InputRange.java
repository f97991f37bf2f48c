// Stand-in for the device's handwriting recognition engine (com.elnovex.recognizer.latest), which no served
// package provides. It recognises nothing: every submitted session completes with one range over all its
// strokes and no candidates, so the callers' paths run.
package com.elnovex.recognizer.latest;

/** The strokes and points one recognised character was made of; a character may have several sub-ranges. */
public class InputRange {

    private final int[] startStroke;
    private final int[] endStroke;
    private final int[] startPoint;
    private final int[] endPoint;

    public InputRange(int startStroke, int startPoint, int endStroke, int endPoint) {
        this.startStroke = new int[] {startStroke};
        this.startPoint = new int[] {startPoint};
        this.endStroke = new int[] {endStroke};
        this.endPoint = new int[] {endPoint};
    }

    public int getStartStroke(int i) {
        return startStroke[i];
    }

    public int getEndStroke(int i) {
        return endStroke[i];
    }

    public int getStartPoint(int i) {
        return startPoint[i];
    }

    public int getEndPoint(int i) {
        return endPoint[i];
    }
}

package com.elnovex.pennable.content.ink;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Makes strokes and parts of strokes.
 */
public class InkFactory {

    public static Strokes newStrokes(List<Stroke> strokes) {
        return new Strokes(new ArrayList<Stroke>(strokes));
    }

    /** Strokes holding the one stroke; none for null. */
    public static Strokes newStrokes(Stroke stroke) {
        Strokes s = new Strokes();
        if (stroke != null) {
            s.add(stroke);
        }
        return s;
    }

    /** The points of the stroke from point index from to its end; null when nothing is left. */
    public static Stroke subStroke(Stroke stroke, int from) {
        return subStroke(stroke, from, stroke.getPointCount());
    }

    /** The points of the stroke from point index from up to (not including) to; null when empty. */
    public static Stroke subStroke(Stroke stroke, int from, int to) {
        int start = Math.max(0, from);
        int end = Math.min(stroke.getPointCount(), to);
        if (end <= start) {
            return null;
        }
        return new Stroke(Arrays.copyOfRange(stroke.getPoints(), start * 2, end * 2));
    }
}

package com.elnovex.pennable.content.ink;

import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

/**
 * The strokes of one piece of handwriting, in writing order.
 */
public class Strokes {

    private final List<Stroke> strokeData;

    public Strokes() {
        this(new ArrayList<Stroke>());
    }

    public Strokes(List<Stroke> strokes) {
        strokeData = strokes;
    }

    /** The strokes themselves (changes go into this Strokes). */
    public List<Stroke> getStrokeData() {
        return strokeData;
    }

    public void add(Stroke stroke) {
        strokeData.add(stroke);
    }

    public int size() {
        return strokeData.size();
    }

    /** The bounds of all points; an empty rect without points. */
    public RectF getBoundingBox() {
        RectF r = null;
        for (Stroke s : strokeData) {
            if (s.getPointCount() == 0) {
                continue;
            }
            if (r == null) {
                r = s.getBoundingBox();
            } else {
                r.union(s.getBoundingBox());
            }
        }
        return r == null ? new RectF() : r;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Strokes && strokeData.equals(((Strokes) o).strokeData);
    }

    @Override
    public int hashCode() {
        return strokeData.hashCode();
    }

    /** A new set holding the same strokes, which later adds to this set do not change. */
    public Strokes getCopy() {
        return new Strokes(new java.util.ArrayList<Stroke>(getStrokeData()));
    }
}

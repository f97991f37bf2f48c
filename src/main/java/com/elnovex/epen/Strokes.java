package com.elnovex.epen;

/**
 * The points of a written stroke, as x0, y0, x1, y1, …
 */
public class Strokes {

    private final float[] points;

    public Strokes(float[] points) {
        this.points = points;
    }

    public float[] getPoints() {
        return points;
    }
}

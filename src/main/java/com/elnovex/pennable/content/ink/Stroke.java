package com.elnovex.pennable.content.ink;

import android.graphics.RectF;

import java.util.Arrays;

/**
 * One pen stroke: its points as x0, y0, x1, y1, …
 */
public class Stroke {

    private final float[] points;

    public Stroke(float[] points) {
        this.points = points == null ? new float[0] : points.clone();
    }

    public float[] getPoints() {
        return points;
    }

    public int getPointCount() {
        return points.length / 2;
    }

    public RectF getBoundingBox() {
        RectF r = new RectF();
        if (points.length < 2) {
            return r;
        }
        r.set(points[0], points[1], points[0], points[1]);
        for (int i = 2; i + 1 < points.length; i += 2) {
            r.union(points[i], points[i + 1]);
        }
        return r;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Stroke && Arrays.equals(points, ((Stroke) o).points);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(points);
    }
}

package com.elnovex.eink.data;

import android.graphics.Color;
import android.graphics.Path;
import android.graphics.RectF;

/**
 * One handwritten stroke of a page: its points (x0, y0, x1, y1, …), colour and width.
 */
public class StrokeNode extends GraphicsNode {

    private final float[] points;
    private final int color;
    private final float width;

    public StrokeNode(float[] points, int color, float width) {
        this.points = points.clone();
        this.color = color;
        this.width = width;
    }

    public StrokeNode(float[] points) {
        this(points, Color.BLACK, 2f);
    }

    public float[] getPoints() {
        return points.clone();
    }

    public int getColor() {
        return color;
    }

    public float getWidth() {
        return width;
    }

    public Path toPath() {
        Path p = new Path();
        for (int i = 0; i + 1 < points.length; i += 2) {
            if (i == 0) {
                p.moveTo(points[0], points[1]);
            } else {
                p.lineTo(points[i], points[i + 1]);
            }
        }
        return p;
    }

    /** The bounds of the points, widened by half the stroke width. */
    public RectF getBounds() {
        RectF r = new RectF();
        if (points.length < 2) {
            return r;
        }
        r.set(points[0], points[1], points[0], points[1]);
        for (int i = 2; i + 1 < points.length; i += 2) {
            r.union(points[i], points[i + 1]);
        }
        r.inset(-width / 2, -width / 2);
        return r;
    }
}

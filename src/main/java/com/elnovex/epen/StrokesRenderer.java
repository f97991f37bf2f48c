package com.elnovex.epen;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

/**
 * A finished or growing stroke with the paint it is drawn with.
 */
public class StrokesRenderer {

    private final float[] points;
    private final Paint paint;

    public StrokesRenderer(float[] points, Paint paint) {
        this.points = points;
        this.paint = new Paint(paint);
    }

    public Strokes getStrokes() {
        return new Strokes(points.clone());
    }

    public void draw(Canvas canvas) {
        if (points.length < 2) {
            return;
        }
        Path p = new Path();
        p.moveTo(points[0], points[1]);
        for (int i = 2; i + 1 < points.length; i += 2) {
            p.lineTo(points[i], points[i + 1]);
        }
        if (points.length == 2) {
            canvas.drawPoint(points[0], points[1], paint);
        } else {
            canvas.drawPath(p, paint);
        }
    }
}

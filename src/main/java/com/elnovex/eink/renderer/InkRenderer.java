package com.elnovex.eink.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.elnovex.eink.data.GraphicsNode;
import com.elnovex.eink.data.StrokeNode;

/**
 * Draws the strokes of an ink tree and measures what they cover.
 */
public class InkRenderer {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public InkRenderer() {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
    }

    /**
     * The bounds of the content under node (an empty rect without content); with deep, the
     * children's children count too.
     */
    public RectF measure(GraphicsNode node, boolean deep) {
        RectF out = new RectF(Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY,
                Float.NEGATIVE_INFINITY, Float.NEGATIVE_INFINITY);
        if (node != null) {
            measure(node, deep, out);
        }
        if (out.left > out.right) {
            out.setEmpty();
        }
        return out;
    }

    private void measure(GraphicsNode node, boolean deep, RectF out) {
        // A stroke without points has no place, so it adds nothing.
        if (node instanceof StrokeNode && ((StrokeNode) node).getPoints().length > 1) {
            RectF b = ((StrokeNode) node).getBounds();
            out.set(Math.min(out.left, b.left), Math.min(out.top, b.top),
                    Math.max(out.right, b.right), Math.max(out.bottom, b.bottom));
        }
        for (GraphicsNode c : node.getChildren()) {
            if (deep || c instanceof StrokeNode) {
                measure(c, deep, out);
            }
        }
    }

    /** Draws the strokes under node onto the canvas. */
    public void draw(Canvas canvas, GraphicsNode node) {
        if (node instanceof StrokeNode) {
            StrokeNode s = (StrokeNode) node;
            paint.setColor(s.getColor());
            paint.setStrokeWidth(s.getWidth());
            canvas.drawPath(s.toPath(), paint);
        }
        for (GraphicsNode c : node.getChildren()) {
            draw(canvas, c);
        }
    }
}

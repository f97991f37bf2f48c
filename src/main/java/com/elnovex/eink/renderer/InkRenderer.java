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
        RectF out = new RectF();
        if (node != null) {
            measure(node, deep, out);
        }
        return out;
    }

    private void measure(GraphicsNode node, boolean deep, RectF out) {
        if (node instanceof StrokeNode) {
            RectF b = ((StrokeNode) node).getBounds();
            if (out.isEmpty()) {
                out.set(b);
            } else {
                out.union(b);
            }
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

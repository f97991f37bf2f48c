package com.elnovex.utils;

import com.elnovex.eink.data.GraphicsNode;
import com.elnovex.eink.data.StrokeNode;
import com.elnovex.pennable.content.ink.Stroke;
import com.elnovex.pennable.content.ink.Strokes;

/**
 * Bridges the ink pages to the pen handwriting model.
 */
public class InkUtils {

    /** All strokes under the node, in page order; empty for null. */
    public static Strokes getStrokes(GraphicsNode node) {
        Strokes out = new Strokes();
        collect(node, out);
        return out;
    }

    private static void collect(GraphicsNode node, Strokes out) {
        if (node == null) {
            return;
        }
        if (node instanceof StrokeNode) {
            out.add(new Stroke(((StrokeNode) node).getPoints()));
        }
        for (GraphicsNode c : node.getChildren()) {
            collect(c, out);
        }
    }
}

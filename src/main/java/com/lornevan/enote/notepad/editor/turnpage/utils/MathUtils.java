package com.lornevan.enote.notepad.editor.turnpage.utils;

import android.graphics.PointF;

/**
 * Geometry of the page fold.
 */
public class MathUtils {

    /**
     * The crossing point of the line through p1 and p2 with the line through p3 and p4; for
     * parallel lines, p2.
     */
    public static PointF getCross(PointF p1, PointF p2, PointF p3, PointF p4) {
        float d = (p1.x - p2.x) * (p3.y - p4.y) - (p1.y - p2.y) * (p3.x - p4.x);
        if (d == 0) {
            return new PointF(p2.x, p2.y);
        }
        float a = p1.x * p2.y - p1.y * p2.x;
        float b = p3.x * p4.y - p3.y * p4.x;
        return new PointF((a * (p3.x - p4.x) - (p1.x - p2.x) * b) / d,
                (a * (p3.y - p4.y) - (p1.y - p2.y) * b) / d);
    }
}

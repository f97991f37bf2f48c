/*
 * Holds the geometry of a page curl: the touch point, the page corner being dragged, and two
 * quadratic Bezier curves along the fold. calcCorner picks the corner, calcPoints derives every
 * curve point from touchMoving and that corner, and calcDegrees reads control points that
 * calcPoints sets. The three must therefore run in that order. Coordinates use the TurnPageWidget2
 * WIDTH by HEIGHT space.
 */
package com.lornevan.enote.notepad.editor.turnpage.components;

import android.graphics.PointF;

import com.lornevan.enote.notepad.editor.turnpage.utils.MathUtils;
import com.lornevan.enote.notepad.widget.TurnPageWidget2;

public class PositionData {

    public PointF touchBegin = new PointF(0.01f, 0.01f);
    public PointF touchMoving = new PointF(0.01f, 0.01f);
    public BezierLine bezierLineA = new BezierLine();
    public BezierLine bezierLineB = new BezierLine();
    public int cornerX;
    public int cornerY;
    public float degrees;
    public float touchToCornerDistance;
    public boolean rightTopOrLeftBottom;

    /**
     * The corner is always on the right edge. Back always uses the bottom corner. Other directions
     * use the top corner when the touch is in the upper half; for example, with HEIGHT 800, touchY
     * 300 gives cornerY 0.
     */
    public void calcCorner(float touchY, TurnPageDir dir) {
        cornerX = TurnPageWidget2.WIDTH;
        if (dir == TurnPageDir.Back)
            cornerY = TurnPageWidget2.HEIGHT;
        else
            cornerY = touchY > TurnPageWidget2.HEIGHT / 2 ? TurnPageWidget2.HEIGHT : 0;
        rightTopOrLeftBottom = cornerY == 0;
    }

    public void calcPoints() {
        float middleX = (touchMoving.x + cornerX) / 2;
        float middleY = (touchMoving.y + cornerY) / 2;
        // Each control point is where the perpendicular bisector of the touch-to-corner segment
        // crosses the corner's edge. For example, corner (600,0) and touch (400,100) give middle
        // (500,50), control A (475,0) and control B (600,-150).
        bezierLineA.control.x = middleX - (cornerY - middleY) * (cornerY - middleY) / (cornerX - middleX);
        bezierLineA.control.y = cornerY;
        bezierLineB.control.x = cornerX;
        bezierLineB.control.y = middleY - (cornerX - middleX) * (cornerX - middleX) / (cornerY - middleY);
        // Start A lies half the control-to-corner gap beyond control A; in the example above that
        // is 475 - 62.5 = 412.5.
        bezierLineA.start.x = bezierLineA.control.x - (cornerX - bezierLineA.control.x) / 2;
        bezierLineA.start.y = cornerY;

        // Keep the fold start inside the page: pull the touch point back and recompute
        if (touchMoving.x > 0 && touchMoving.x < TurnPageWidget2.WIDTH) {
            if (bezierLineA.start.x < 0 || bezierLineA.start.x > TurnPageWidget2.WIDTH) {
                if (bezierLineA.start.x < 0)
                    bezierLineA.start.x = TurnPageWidget2.WIDTH - bezierLineA.start.x;

                // The touch is pulled toward the corner by the ratio WIDTH/start.x, and the
                // vertical distance is scaled by the same ratio so the touch stays on its line to
                // the corner. For example, WIDTH 600, start.x 700 and f1 300 give f2 ≈ 257.1, so
                // the touch x becomes ≈ 342.9.
                float f1 = Math.abs(cornerX - touchMoving.x);
                float f2 = TurnPageWidget2.WIDTH * f1 / bezierLineA.start.x;
                touchMoving.x = Math.abs(cornerX - f2);

                float f3 = Math.abs(cornerX - touchMoving.x) * Math.abs(cornerY - touchMoving.y) / f1;
                touchMoving.y = Math.abs(cornerY - f3);

                // The points are recomputed with the same formulas, using the adjusted touch.
                middleX = (touchMoving.x + cornerX) / 2;
                middleY = (touchMoving.y + cornerY) / 2;
                bezierLineA.control.x = middleX - (cornerY - middleY) * (cornerY - middleY) / (cornerX - middleX);
                bezierLineA.control.y = cornerY;
                bezierLineB.control.x = cornerX;
                bezierLineB.control.y = middleY - (cornerX - middleX) * (cornerX - middleX) / (cornerY - middleY);
                bezierLineA.start.x = bezierLineA.control.x - (cornerX - bezierLineA.control.x) / 2;
            }
        }

        bezierLineB.start.x = cornerX;
        // Start B lies on the right edge, half the control-to-corner gap beyond control B.
        bezierLineB.start.y = bezierLineB.control.y - (cornerY - bezierLineB.control.y) / 2;
        touchToCornerDistance = (float) Math.hypot((touchMoving.x - cornerX), (touchMoving.y - cornerY));
        // Each end comes from MathUtils.getCross, given the touch-to-control line and the line
        // joining the two starts.
        bezierLineA.end = MathUtils.getCross(touchMoving, bezierLineA.control, bezierLineA.start, bezierLineB.start);
        bezierLineB.end = MathUtils.getCross(touchMoving, bezierLineB.control, bezierLineA.start, bezierLineB.start);
        // The vertex is (start + 2·control + end) / 4, which is the quadratic Bezier point at t =
        // 0.5.
        bezierLineA.vertex.x = (bezierLineA.start.x + (bezierLineA.control.x * 2) + bezierLineA.end.x) / 4;
        bezierLineA.vertex.y = ((bezierLineA.control.y * 2) + bezierLineA.start.y + bezierLineA.end.y) / 4;
        bezierLineB.vertex.x = (bezierLineB.start.x + (bezierLineB.control.x * 2) + bezierLineB.end.x) / 4;
        bezierLineB.vertex.y = ((bezierLineB.control.y * 2) + bezierLineB.start.y + bezierLineB.end.y) / 4;
    }

    public void calcDegrees() {
        // The x offset of control A is passed as atan2's first argument. For the example above,
        // atan2(-125, -150) ≈ -140.2 degrees.
        degrees = (float) Math.toDegrees(Math.atan2(bezierLineA.control.x - cornerX, bezierLineB.control.y - cornerY));
    }
}

package com.lornevan.enote.notepad.editor.turnpage.components;

import android.graphics.PointF;

/**
 * One fold edge of a turning page: a quadratic Bezier from start through control to end, with its
 * vertex (the curve's middle).
 */
public class BezierLine {

    public PointF start = new PointF();
    public PointF control = new PointF();
    public PointF end = new PointF();
    public PointF vertex = new PointF();
}

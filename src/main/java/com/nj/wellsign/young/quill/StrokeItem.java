/*
 * Represents a filled closed outline built from twelve ControlPoints forming four cubic Bézier
 * segments. The segments run 0 to 3, 3 to 6 and 6 to 9 with controls 1-2, 4-5 and 7-8, then 9 back
 * to 0 with controls 10-11. The same index layout is used to draw on a Canvas, scaled by
 * pageScale/zoom and shifted by the offsets, and to export into a PDF path through a matrix. It is
 * also used to serialize the shape and read it back behind a version number of 1. Both
 * constructors call updateStyle so the paint carries the color before any draw.
 */
package com.nj.wellsign.young.quill;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import com.zaltero.gsdk.PDFException;
import com.zaltero.gsdk.pdf.PDFPath;
import com.zaltero.gsdk.pdf.pageobjects.PathObject;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.LinkedList;

public class StrokeItem extends PageShape {
    /**
     * Reused across draws; updateStyle sets its color, cap and width.
     */
    private final Paint paint = new Paint();
    /**
     * Rewound on every draw rather than reallocated.
     */
    private Path path = new Path();
    /**
     * Packed ARGB int, used for the canvas paint and for both PDF stroke and fill.
     */
    private int color;
    /**
     * Width in pixels, serialized as given; getScaledWidth derives a page-scaled value from it.
     */
    private float width;
    /**
     * Divisor applied to pageScale when drawing. It defaults to 1, which items read from a stream
     * keep, and it must not be 0 or the drawing scale becomes infinite.
     */
    private float zoom = 1;

    /**
     * Splits the packed color into channels for the paint; for 0x80FF0000 that is alpha 128 and
     * pure red. A round cap and the stroke width are also set, although draw switches the paint to
     * FILL.
     */
    void updateStyle(float widthInPixels, int color) {
        this.width = widthInPixels;
        this.color = color;

        paint.setARGB(Color.alpha(color), Color.red(this.color), Color.green(this.color), Color.blue(this.color));
        paint.setAntiAlias(true);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(width);
    }

    /**
     * The twelve coordinate pairs must come in path order. Swapping arguments changes the shape
     * silently rather than failing, because draw, write and writePdf rely on this index layout.
     */
    public StrokeItem(float px1, float py1, float px2, float py2,
                      float px3, float py3, float px4, float py4,
                      float px5, float py5, float px6, float py6,
                      float px7, float py7, float px8, float py8,
                      float px9, float py9, float px10, float py10,
                      float px11, float py11, float px12, float py12,
                      float widthInPixels, int color, float zoom){
        super(Annotation.ToolType.LINE);
        this.zoom = zoom;

        // These arrays only stage each coordinate pair before it becomes a ControlPoint.
        float[] p1 = new float[2];
        float[] p2 = new float[2];
        float[] p3 = new float[2];
        float[] p4 = new float[2];
        float[] p5 = new float[2];
        float[] p6 = new float[2];
        float[] p7 = new float[2];
        float[] p8 = new float[2];
        float[] p9 = new float[2];
        float[] p10 = new float[2];
        float[] p11 = new float[2];
        float[] p12 = new float[2];

        p1[0] = px1;
        p1[1] = py1;
        p2[0] = px2;
        p2[1] = py2;
        p3[0] = px3;
        p3[1] = py3;
        p4[0] = px4;
        p4[1] = py4;
        p5[0] = px5;
        p5[1] = py5;
        p6[0] = px6;
        p6[1] = py6;
        p7[0] = px7;
        p7[1] = py7;
        p8[0] = px8;
        p8[1] = py8;
        p9[0] = px9;
        p9[1] = py9;
        p10[0] = px10;
        p10[1] = py10;
        p11[0] = px11;
        p11[1] = py11;
        p12[0] = px12;
        p12[1] = py12;

        ControlPoint startPoint = new ControlPoint(p1[0], p1[1]);
        ControlPoint controlPoint1 = new ControlPoint(p2[0], p2[1]);
        ControlPoint controlPoint2 = new ControlPoint(p3[0], p3[1]);
        ControlPoint controlPoint3 = new ControlPoint(p4[0], p4[1]);
        ControlPoint controlPoint4 = new ControlPoint(p5[0], p5[1]);
        ControlPoint controlPoint5 = new ControlPoint(p6[0], p6[1]);
        ControlPoint controlPoint6 = new ControlPoint(p7[0], p7[1]);
        ControlPoint controlPoint7 = new ControlPoint(p8[0], p8[1]);
        ControlPoint controlPoint8 = new ControlPoint(p9[0], p9[1]);
        ControlPoint controlPoint9 = new ControlPoint(p10[0], p10[1]);
        ControlPoint controlPoint10 = new ControlPoint(p11[0], p11[1]);
        ControlPoint endPoint = new ControlPoint(p12[0], p12[1]);

        // Every method below reads indices 0 to 11 directly, so a list with fewer entries throws
        // IndexOutOfBoundsException.
        points.add(startPoint);
        points.add(controlPoint1);
        points.add(controlPoint2);
        points.add(controlPoint3);
        points.add(controlPoint4);
        points.add(controlPoint5);
        points.add(controlPoint6);
        points.add(controlPoint7);
        points.add(controlPoint8);
        points.add(controlPoint9);
        points.add(controlPoint10);
        points.add(endPoint);

        updateStyle(widthInPixels, color);
    }

    /**
     * Returns the live list itself, so changes to it or to its points alter the drawn and saved
     * shape.
     */
    public LinkedList<ControlPoint> getPoints(){
        return points;
    }

    public int getColor(){
        return color;
    }

    /**
     * Passes pageScale and the raw width to PenStroke.zoomScale; nothing is stored.
     */
    public float getScaledWidth(){
        return PenStroke.zoomScale(pageScale, width);
    }

    @Override
    public void draw(Canvas canvas, RectF bounds) {
        getScaledWidth();
        // Clears the previous frame's segments but keeps the Path object.
        path.rewind();

        // The outline is filled, not stroked, so the enclosed area takes the color.
        paint.setStyle(Paint.Style.FILL);

        // Page coordinates map to the canvas as point * pageScale / zoom + offset. With pageScale
        // 2, zoom 1 and offset (5,5), a point at (10,20) lands at (25,45).
        float scale = (float)(this.pageScale / this.zoom);

        float[] p1 = new float[2];
        float[] p2 = new float[2];
        float[] p3 = new float[2];
        float[] p4 = new float[2];
        float[] p5 = new float[2];
        float[] p6 = new float[2];
        float[] p7 = new float[2];
        float[] p8 = new float[2];
        float[] p9 = new float[2];
        float[] p10 = new float[2];
        float[] p11 = new float[2];
        float[] p12 = new float[2];

        p1[0] = points.get(0).pointX * scale + this.offsetX;
        p1[1] = points.get(0).pointY * scale + this.offsetY;
        p2[0] = points.get(1).pointX * scale + this.offsetX;
        p2[1] = points.get(1).pointY * scale + this.offsetY;
        p3[0] = points.get(2).pointX * scale + this.offsetX;
        p3[1] = points.get(2).pointY * scale + this.offsetY;
        p4[0] = points.get(3).pointX * scale + this.offsetX;
        p4[1] = points.get(3).pointY * scale + this.offsetY;
        p5[0] = points.get(4).pointX * scale + this.offsetX;
        p5[1] = points.get(4).pointY * scale + this.offsetY;
        p6[0] = points.get(5).pointX * scale + this.offsetX;
        p6[1] = points.get(5).pointY * scale + this.offsetY;
        p7[0] = points.get(6).pointX * scale + this.offsetX;
        p7[1] = points.get(6).pointY * scale + this.offsetY;
        p8[0] = points.get(7).pointX * scale + this.offsetX;
        p8[1] = points.get(7).pointY * scale + this.offsetY;
        p9[0] = points.get(8).pointX * scale + this.offsetX;
        p9[1] = points.get(8).pointY * scale + this.offsetY;
        p10[0] = points.get(9).pointX * scale + this.offsetX;
        p10[1] = points.get(9).pointY * scale + this.offsetY;
        p11[0] = points.get(10).pointX * scale + this.offsetX;
        p11[1] = points.get(10).pointY * scale + this.offsetY;
        p12[0] = points.get(11).pointX * scale + this.offsetX;
        p12[1] = points.get(11).pointY * scale + this.offsetY;

        // Starts at index 0 and chains segments ending at indices 3, 6 and 9, each using the two
        // preceding indices as controls.
        path.moveTo(p1[0], p1[1]);
        path.cubicTo(p2[0], p2[1],
                     p3[0], p3[1],
                     p4[0], p4[1]);
        path.cubicTo(p5[0], p5[1],
                     p6[0], p6[1],
                     p7[0], p7[1]);
        path.cubicTo(p8[0], p8[1],
                     p9[0], p9[1],
                     p10[0], p10[1]);
        // The fourth segment uses indices 10 and 11 as controls and ends at the start point; a
        // fill closes the loop without an explicit close.
        path.cubicTo(p11[0], p11[1],
                     p12[0], p12[1],
                     p1[0], p1[1]);

        canvas.drawPath(path, paint);
    }

    @Override
    public void write(DataOutputStream dos) {
        try {
            // After the version come color, width, the tool ordinal and then twelve x/y float
            // pairs in list order, 112 bytes in total. Raw page coordinates are stored, so the
            // offsets and zoom are not saved.
            dos.writeInt(1); //StrokeItem version

            dos.writeInt(color);
            dos.writeFloat(width);
            // The enum ordinal is stored, so reordering ToolType changes what saved data means.
            dos.writeInt(toolType.ordinal());

            dos.writeFloat(points.get(0).pointX);
            dos.writeFloat(points.get(0).pointY);

            dos.writeFloat(points.get(1).pointX);
            dos.writeFloat(points.get(1).pointY);

            dos.writeFloat(points.get(2).pointX);
            dos.writeFloat(points.get(2).pointY);

            dos.writeFloat(points.get(3).pointX);
            dos.writeFloat(points.get(3).pointY);

            dos.writeFloat(points.get(4).pointX);
            dos.writeFloat(points.get(4).pointY);

            dos.writeFloat(points.get(5).pointX);
            dos.writeFloat(points.get(5).pointY);

            dos.writeFloat(points.get(6).pointX);
            dos.writeFloat(points.get(6).pointY);

            dos.writeFloat(points.get(7).pointX);
            dos.writeFloat(points.get(7).pointY);

            dos.writeFloat(points.get(8).pointX);
            dos.writeFloat(points.get(8).pointY);

            dos.writeFloat(points.get(9).pointX);
            dos.writeFloat(points.get(9).pointY);

            dos.writeFloat(points.get(10).pointX);
            dos.writeFloat(points.get(10).pointY);

            dos.writeFloat(points.get(11).pointX);
            dos.writeFloat(points.get(11).pointY);
        } catch (Throwable e) {
            // An IOException from the stream escapes unchanged even though write declares no
            // checked exceptions.
            throw rethrow(e);
        }
    }

    /**
     * Reads the layout that write produces. A version above 1 and any tool type other than LINE
     * are rejected with IOException. An ordinal outside ToolType throws
     * ArrayIndexOutOfBoundsException and a truncated stream throws EOFException, all of which
     * surface through rethrow.
     */
    public StrokeItem(DataInputStream dis) {
        super(Annotation.ToolType.LINE);

        try {
            int version = dis.readInt();

            if (version > 1) {
                throw new IOException("Unknown line version!");
            }

            color = dis.readInt();
            width = dis.readFloat();
            // The style is applied as soon as color and width are read, before the point data.
            updateStyle(width, color);
            toolType = Annotation.ToolType.values()[dis.readInt()];

            if (toolType != Annotation.ToolType.LINE) {
                throw new IOException("Unknown tool type!");
            }

            // Java evaluates arguments left to right, so each pair is read x first and then y,
            // matching write.
            points.add(new ControlPoint(dis.readFloat(), dis.readFloat()));
            points.add(new ControlPoint(dis.readFloat(), dis.readFloat()));
            points.add(new ControlPoint(dis.readFloat(), dis.readFloat()));
            points.add(new ControlPoint(dis.readFloat(), dis.readFloat()));
            points.add(new ControlPoint(dis.readFloat(), dis.readFloat()));
            points.add(new ControlPoint(dis.readFloat(), dis.readFloat()));
            points.add(new ControlPoint(dis.readFloat(), dis.readFloat()));
            points.add(new ControlPoint(dis.readFloat(), dis.readFloat()));
            points.add(new ControlPoint(dis.readFloat(), dis.readFloat()));
            points.add(new ControlPoint(dis.readFloat(), dis.readFloat()));
            points.add(new ControlPoint(dis.readFloat(), dis.readFloat()));
            points.add(new ControlPoint(dis.readFloat(), dis.readFloat()));
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    /**
     * Rebuilds the same four-segment outline in PDF space. Each point plus offset is mapped
     * through imageMatrix, and scale stays 1, so pageScale and zoom play no part. Stroke and fill
     * both take color, and the figure is closed at the end.
     */
    public void writePdf(PathObject pathObj, PDFPath path, Matrix imageMatrix) {
        try {
            pathObj.setStrokeColor(color);
            pathObj.setFillColor(color);

            // p keeps the mapped start point because the last segment ends there.
            float[] p = new float[2];
            float scale = 1.0f;
            p[0] = points.get(0).pointX * scale + offsetX;
            p[1] = points.get(0).pointY * scale + offsetY;

            imageMatrix.mapPoints(p);
            path.moveTo(new PointF(p[0], p[1]));

            // p1 to p3 are refilled before every mapping, since mapPoints overwrites them in
            // place.
            float[] p1 = new float[2];
            float[] p2 = new float[2];
            float[] p3 = new float[2];

            p1[0] = points.get(1).pointX * scale + offsetX;
            p1[1] = points.get(1).pointY * scale + offsetY;
            p2[0] = points.get(2).pointX * scale + offsetX;
            p2[1] = points.get(2).pointY * scale + offsetY;
            p3[0] = points.get(3).pointX * scale + offsetX;
            p3[1] = points.get(3).pointY * scale + offsetY;

            imageMatrix.mapPoints(p1);
            imageMatrix.mapPoints(p2);
            imageMatrix.mapPoints(p3);

            path.cubicBezierTo(new PointF(p1[0], p1[1]),
                               new PointF(p2[0], p2[1]),
                               new PointF(p3[0], p3[1]));

            p1[0] = points.get(4).pointX * scale + offsetX;
            p1[1] = points.get(4).pointY * scale + offsetY;
            p2[0] = points.get(5).pointX * scale + offsetX;
            p2[1] = points.get(5).pointY * scale + offsetY;
            p3[0] = points.get(6).pointX * scale + offsetX;
            p3[1] = points.get(6).pointY * scale + offsetY;

            imageMatrix.mapPoints(p1);
            imageMatrix.mapPoints(p2);
            imageMatrix.mapPoints(p3);

            path.cubicBezierTo(new PointF(p1[0], p1[1]),
                    new PointF(p2[0], p2[1]),
                    new PointF(p3[0], p3[1]));

            p1[0] = points.get(7).pointX * scale + offsetX;
            p1[1] = points.get(7).pointY * scale + offsetY;
            p2[0] = points.get(8).pointX * scale + offsetX;
            p2[1] = points.get(8).pointY * scale + offsetY;
            p3[0] = points.get(9).pointX * scale + offsetX;
            p3[1] = points.get(9).pointY * scale + offsetY;

            imageMatrix.mapPoints(p1);
            imageMatrix.mapPoints(p2);
            imageMatrix.mapPoints(p3);

            path.cubicBezierTo(new PointF(p1[0], p1[1]),
                    new PointF(p2[0], p2[1]),
                    new PointF(p3[0], p3[1]));

            p1[0] = points.get(10).pointX * scale + offsetX;
            p1[1] = points.get(10).pointY * scale + offsetY;
            p2[0] = points.get(11).pointX * scale + offsetX;
            p2[1] = points.get(11).pointY * scale + offsetY;

            imageMatrix.mapPoints(p1);
            imageMatrix.mapPoints(p2);

            // The final segment ends at the already mapped start p instead of mapping index 0
            // again.
            path.cubicBezierTo(new PointF(p1[0], p1[1]),
                               new PointF(p2[0], p2[1]),
                               new PointF(p[0], p[1]));

            // Joins the end back to the start explicitly for the PDF figure.
            path.closeFigure();
        } catch (PDFException e) {
            // A PDFException is only printed, leaving the path with whatever segments were added
            // before it.
            e.printStackTrace();
        }

    }

    /** Rethrows a checked exception without declaring it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site and the cast is unchecked, so the
        // compiler accepts the throw. The original exception, checked or not, still reaches the
        // caller unchanged.
        throw (T) thrown;
    }
}

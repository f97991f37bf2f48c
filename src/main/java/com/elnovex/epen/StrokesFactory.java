package com.elnovex.epen;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * Builds one stroke from pen samples (moveTo, then lineTo) and draws it. Pen tip 0 draws a plain
 * line; tip 2 stamps a pen bitmap at each sample (finger writing). getDirty tells the area changed
 * since the last call.
 */
public class StrokesFactory {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float[] points = new float[64];
    private int count;
    private int pentip;
    private Bitmap pen;
    private final RectF dirty = new RectF();

    public StrokesFactory() {
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeWidth(3f);
    }

    public int getColor() {
        return paint.getColor();
    }

    public void setColor(int color) {
        paint.setColor(color);
    }

    public float getWidth() {
        return paint.getStrokeWidth();
    }

    public void setWidth(float width) {
        paint.setStrokeWidth(width);
    }

    public Paint getPaint() {
        return paint;
    }

    public int getPentip() {
        return pentip;
    }

    public void setPentip(int pentip) {
        this.pentip = pentip;
    }

    public void setPentip(int pentip, Bitmap pen) {
        this.pen = pen;
        this.pentip = pentip;
    }

    public void moveTo(float x, float y, float pressure, long time) {
        count = 0;
        dirty.setEmpty();
        add(x, y);
    }

    public void lineTo(float x, float y, float pressure, long time) {
        add(x, y);
    }

    private void add(float x, float y) {
        if (count + 2 > points.length) {
            float[] n = new float[points.length * 2];
            System.arraycopy(points, 0, n, 0, count);
            points = n;
        }
        float half = paint.getStrokeWidth() / 2 + 1;
        RectF r = new RectF(x - half, y - half, x + half, y + half);
        if (count >= 2) {
            r.union(points[count - 2] - half, points[count - 1] - half);
            r.union(points[count - 2] + half, points[count - 1] + half);
        }
        if (dirty.isEmpty()) {
            dirty.set(r);
        } else {
            dirty.union(r);
        }
        points[count++] = x;
        points[count++] = y;
    }

    /** Puts the area changed since the last call into out (and returns it). */
    public RectF getDirty(RectF out) {
        out.set(dirty);
        dirty.setEmpty();
        return out;
    }

    public boolean isEmpty() {
        return count == 0;
    }

    /** The stroke built so far. */
    public StrokesRenderer getRenderer() {
        float[] p = new float[count];
        System.arraycopy(points, 0, p, 0, count);
        return new StrokesRenderer(p, paint);
    }

    public void draw(Canvas canvas) {
        if (pentip == 2 && pen != null) {
            for (int i = 0; i + 1 < count; i += 2) {
                canvas.drawBitmap(pen, points[i] - pen.getWidth() / 2f, points[i + 1] - pen.getHeight() / 2f, null);
            }
        } else {
            getRenderer().draw(canvas);
        }
    }

    /** Starts the next stroke (the finished one is forgotten). */
    public void rewind() {
        count = 0;
        dirty.setEmpty();
    }

    public void clear() {
        rewind();
    }
}

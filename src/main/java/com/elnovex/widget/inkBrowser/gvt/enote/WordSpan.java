package com.elnovex.widget.inkBrowser.gvt.enote;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

import com.elnovex.pennable.content.ink.Stroke;
import com.elnovex.pennable.content.ink.Strokes;

/**
 * The ink of one handwritten word on the stroke layer: the word's character is drawn as its
 * strokes, scaled to the line's text size. Provisional input (still being recognised) is drawn in
 * grey.
 */
public class WordSpan extends ReplacementSpan {

    private final Strokes mStrokes;
    private boolean mTempInput;
    private float mStrokeWidth = 3.0f;

    public WordSpan(Strokes strokes) {
        mStrokes = strokes == null ? new Strokes() : strokes;
    }

    public Strokes getStrokeData() {
        return mStrokes;
    }

    public void setTempInput(boolean temp) {
        mTempInput = temp;
    }

    public boolean isTempInput() {
        return mTempInput;
    }

    public void setStrokeWidth(float width) {
        mStrokeWidth = width;
    }

    private float scale(float size) {
        RectF box = mStrokes.getBoundingBox();
        float extent = Math.max(box.width(), box.height());
        return extent <= 0 ? 1f : size / extent;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        float size = paint.getTextSize();
        if (fm != null) {
            Paint.FontMetricsInt pfm = paint.getFontMetricsInt();
            fm.ascent = pfm.ascent;
            fm.descent = pfm.descent;
            fm.top = pfm.top;
            fm.bottom = pfm.bottom;
        }
        RectF box = mStrokes.getBoundingBox();
        float width = box.width() * scale(size);
        // Narrow words (a stroke of "1", a dot) still take a third of the text size.
        return (int) Math.ceil(Math.max(width, size / 3f) + size / 8f);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top,
            int y, int bottom, Paint paint) {
        float size = paint.getTextSize();
        float s = scale(size);
        RectF box = mStrokes.getBoundingBox();
        Paint ink = new Paint(Paint.ANTI_ALIAS_FLAG);
        ink.setStyle(Paint.Style.STROKE);
        ink.setStrokeCap(Paint.Cap.ROUND);
        ink.setStrokeJoin(Paint.Join.ROUND);
        ink.setStrokeWidth(mStrokeWidth);
        ink.setColor(mTempInput ? Color.GRAY : paint.getColor());
        // The word's box sits on the base line, its top one text size above it.
        float left = x + size / 16f;
        float topY = y - size * 0.85f;
        for (Stroke stroke : mStrokes.getStrokeData()) {
            float[] p = stroke.getPoints();
            if (p.length < 2) {
                continue;
            }
            Path path = new Path();
            path.moveTo(left + (p[0] - box.left) * s, topY + (p[1] - box.top) * s);
            for (int i = 2; i + 1 < p.length; i += 2) {
                path.lineTo(left + (p[i] - box.left) * s, topY + (p[i + 1] - box.top) * s);
            }
            if (p.length == 2) {
                canvas.drawPoint(left + (p[0] - box.left) * s, topY + (p[1] - box.top) * s, ink);
            } else {
                canvas.drawPath(path, ink);
            }
        }
    }
}

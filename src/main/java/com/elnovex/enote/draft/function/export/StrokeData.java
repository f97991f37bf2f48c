package com.elnovex.enote.draft.function.export;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.elnovex.pennable.content.ink.Stroke;
import com.elnovex.pennable.content.ink.Strokes;

/**
 * A handwritten word in export: drawn into a picture of its ink.
 */
public class StrokeData extends WordData {

    /** Height of the exported word picture in pixels. */
    private static final int WORD_HEIGHT = 48;

    private final Strokes mStrokes;
    private final CharSequence mText;
    private final float mStrokeWidth;

    public StrokeData(Strokes strokes, int start, int end, CharSequence text, float strokeWidth) {
        super(start, end);
        mStrokes = strokes;
        mText = text;
        mStrokeWidth = strokeWidth;
    }

    public CharSequence getText() {
        return mText;
    }

    /** The word's ink scaled to the word height, black on white. */
    public Bitmap getStrokeBitmap() {
        RectF box = mStrokes == null ? new RectF() : mStrokes.getBoundingBox();
        float extent = Math.max(box.width(), box.height());
        float scale = extent <= 0 ? 1f : (WORD_HEIGHT - 8) / extent;
        int width = Math.max(WORD_HEIGHT / 3, (int) Math.ceil(box.width() * scale) + 8);
        Bitmap bmp = Bitmap.createBitmap(width, WORD_HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(Math.max(1f, mStrokeWidth));
        if (mStrokes != null) {
            for (Stroke s : mStrokes.getStrokeData()) {
                float[] p = s.getPoints();
                if (p.length < 2) {
                    continue;
                }
                Path path = new Path();
                path.moveTo(4 + (p[0] - box.left) * scale, 4 + (p[1] - box.top) * scale);
                for (int i = 2; i + 1 < p.length; i += 2) {
                    path.lineTo(4 + (p[i] - box.left) * scale, 4 + (p[i + 1] - box.top) * scale);
                }
                canvas.drawPath(path, paint);
            }
        }
        return bmp;
    }
}

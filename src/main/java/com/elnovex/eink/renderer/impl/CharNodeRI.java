package com.elnovex.eink.renderer.impl;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;

import com.elnovex.eink.data.GraphicsNode;
import com.elnovex.eink.data.draft.CharNode;
import com.elnovex.eink.data.draft.TextBlockNode;
import com.elnovex.eink.renderer.Layoutable;

/**
 * Draws one character, in the size of its text block (or the page's text height).
 */
public class CharNodeRI extends GraphicsNodeRI implements Layoutable {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float left;
    private float top;
    private float width;
    private float height;
    private Matrix matrix;

    public CharNodeRI(CharNode node) {
        super(node);
        paint.setColor(Color.BLACK);
    }

    @Override
    public CharNode getData() {
        return (CharNode) super.getData();
    }

    private float textSize() {
        for (GraphicsNode n = getData().getParent(); n != null; n = n.getParent()) {
            if (n instanceof TextBlockNode) {
                return ((TextBlockNode) n).getTextSize();
            }
        }
        return getRenderContext().getTextHeight();
    }

    @Override
    public void measure() {
        paint.setTextSize(textSize());
        width = paint.measureText(String.valueOf(getData().getChar()));
        Paint.FontMetrics fm = paint.getFontMetrics();
        height = fm.descent - fm.ascent;
    }

    @Override
    public float getDesiredWidth() {
        if (height == 0) {
            measure();
        }
        return width;
    }

    @Override
    public float getDesiredHeight() {
        if (height == 0) {
            measure();
        }
        return height;
    }

    @Override
    public void layout(float left, float top) {
        this.left = left;
        this.top = top;
        invalidate();
    }

    @Override
    protected Matrix getMatrix() {
        if ((flags & FLAG_MATRIX) != 0 || matrix == null) {
            Matrix parent = super.getMatrix();
            matrix = parent == null ? new Matrix() : new Matrix(parent);
            matrix.preTranslate(left, top);
            flags &= ~FLAG_MATRIX;
        }
        return matrix;
    }

    @Override
    public RectF getBounds() {
        RectF b = super.getBounds();
        b.set(0, 0, getDesiredWidth(), getDesiredHeight());
        return b;
    }

    @Override
    public void draw(Canvas canvas) {
        RectF r = measure(true, false);
        paint.setTextSize(textSize());
        canvas.drawText(String.valueOf(getData().getChar()), r.left, r.top - paint.getFontMetrics().ascent, paint);
    }
}

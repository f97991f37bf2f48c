package com.elnovex.widget.inkBrowser.gvt.enote;

/**
 * The layout settings of a note, shared by all its paragraphs: page size, line spacing, text and
 * ink sizes, pen width and the display mode (0 text, 1 strokes, 2 strokes with text beneath).
 */
public class LayoutAttributes {

    private int mLayoutWidth;
    private int mLayoutHeight;
    private float mSpacingMul = 1.0f;
    private float mSpacingAdd = 0f;
    private int mLinebaseShift;
    private float mDefaultTextSize = 40f;
    private float mInputBaselineTop;
    private float mInputBaselineBottom;
    private float mStrokeWidth = 3.0f;
    private int mMode = 1;

    public LayoutAttributes(int width, int height) {
        mLayoutWidth = width;
        mLayoutHeight = height;
    }

    public void setLayoutSize(int width, int height) {
        if (width > 0) {
            mLayoutWidth = width;
        }
        if (height > 0) {
            mLayoutHeight = height;
        }
    }

    public int getLayoutWidth() {
        return mLayoutWidth;
    }

    public int getLayoutHeight() {
        return mLayoutHeight;
    }

    public void setLineSpaceing(float mul, float add) {
        mSpacingMul = mul;
        mSpacingAdd = add;
    }

    public float getSpacingMul() {
        return mSpacingMul;
    }

    public float getSpacingAdd() {
        return mSpacingAdd;
    }

    public void setLinebaseShift(int shift) {
        mLinebaseShift = shift;
    }

    public int getLinebaseShift() {
        return mLinebaseShift;
    }

    public void setDefaultTextSize(float size) {
        mDefaultTextSize = size;
        SpanCollection.INDENT_CHAR_WIDTH = size;
    }

    public float getDefaultTextSize() {
        return mDefaultTextSize;
    }

    /** The guide lines of the handwriting box: the top and the base line, in pixels. */
    public void setInputBaseline(float top, float bottom) {
        mInputBaselineTop = top;
        mInputBaselineBottom = bottom;
    }

    public float getInputBaselineTop() {
        return mInputBaselineTop;
    }

    public float getInputBaselineBottom() {
        return mInputBaselineBottom;
    }

    public void setStrokeWidth(float width) {
        mStrokeWidth = width;
    }

    public float getStrokeWidth() {
        return mStrokeWidth;
    }

    /** Height of one line of default-size text with the line spacing. */
    public float getLineHeight() {
        return mDefaultTextSize * 1.17f * mSpacingMul + mSpacingAdd + mLinebaseShift;
    }

    public int getMode() {
        return mMode;
    }

    public void setMode(int mode) {
        mMode = mode;
    }
}

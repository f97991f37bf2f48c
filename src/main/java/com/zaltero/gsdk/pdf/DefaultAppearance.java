package com.zaltero.gsdk.pdf;

import android.graphics.Matrix;

/**
 * Default appearance of form fields and free-text annotations. flags tells which of the other
 * values are set: bit 1 the font and font size, bit 4 the text matrix.
 */
public class DefaultAppearance {
    public int flags;
    public Font font;
    public float fontSize;
    public Matrix textMatrix;

    public DefaultAppearance() {
    }
}

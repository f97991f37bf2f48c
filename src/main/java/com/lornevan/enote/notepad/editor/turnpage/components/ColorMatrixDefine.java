package com.lornevan.enote.notepad.editor.turnpage.components;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;

/**
 * Colour filters of the turning page: the back of a page is shown washed out.
 */
public class ColorMatrixDefine {

    /** Grey, lighter version of the colours, for the back side of the turning page. */
    public static final ColorMatrixColorFilter FILTER = new ColorMatrixColorFilter(new ColorMatrix(new float[] {
            0.55f, 0, 0, 0, 80,
            0, 0.55f, 0, 0, 80,
            0, 0, 0.55f, 0, 80,
            0, 0, 0, 0.2f, 0}));
}

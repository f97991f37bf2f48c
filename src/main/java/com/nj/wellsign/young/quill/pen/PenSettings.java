package com.nj.wellsign.young.quill.pen;

import android.content.Context;

/**
 * Pen settings shared by the handwriting views: pen thicknesses are given in dp, so they are
 * drawn at the same size on every screen.
 */
public class PenSettings {
    private static float density = 1f;

    /** Takes the screen density of context. */
    public static void init(Context context) {
        density = context.getResources().getDisplayMetrics().density;
    }

    /** A thickness in dp in pixels. */
    public static float toPixels(float thickness) {
        return thickness * density;
    }
}

package com.elnovex.eink.style;

import android.graphics.RectF;

/**
 * The space kept free inside a block on each side (left, top, right, bottom), in pixels.
 */
public class Padding {

    private final RectF value;

    public Padding(RectF value) {
        this.value = value;
    }

    public RectF getValue() {
        return value;
    }
}

package com.elnovex.eink.style;

import android.graphics.RectF;

/**
 * Where a node is laid out on its page. The rectangle is held as given; getValue returns it for
 * the caller to move and set again.
 */
public class LayoutRectF {

    private final RectF value;

    public LayoutRectF(RectF value) {
        this.value = value;
    }

    public RectF getValue() {
        return value;
    }
}

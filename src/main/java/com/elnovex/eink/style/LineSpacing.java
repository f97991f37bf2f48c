package com.elnovex.eink.style;

/**
 * The line spacing of a paragraph: with spacing type 1 the extra half line heights per line, otherwise the least line height in pixels.
 */
public class LineSpacing {

    private final float value;

    public LineSpacing(float value) {
        this.value = value;
    }

    public float getValue() {
        return value;
    }
}

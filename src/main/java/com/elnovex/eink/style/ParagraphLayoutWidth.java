package com.elnovex.eink.style;

/**
 * The width a paragraph's lines wrap at, in pixels.
 */
public class ParagraphLayoutWidth {

    private final float value;

    public ParagraphLayoutWidth(float value) {
        this.value = value;
    }

    public float getValue() {
        return value;
    }
}

package com.elnovex.eink.style;

/**
 * The kind of a text block: 2 is a block of fixed width, whose paragraph marks are not drawn past its right edge.
 */
public class TextBlockStyle {

    private final int value;

    public TextBlockStyle(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}

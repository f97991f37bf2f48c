package com.elnovex.eink.style;

/**
 * The indent of a paragraph's lines in pixels; which lines get it says TextIndentType.
 */
public class TextIndent {

    private final float value;

    public TextIndent(float value) {
        this.value = value;
    }

    public float getValue() {
        return value;
    }
}

package com.elnovex.eink.style;

/**
 * The alignment of a paragraph's lines: 0 left, 1 centre, 2 right, 3 justified (all lines but the last).
 */
public class ParagraphAlignmentSpan {

    private final int value;

    public ParagraphAlignmentSpan(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}

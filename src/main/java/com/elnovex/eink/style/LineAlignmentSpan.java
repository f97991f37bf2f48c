package com.elnovex.eink.style;

/**
 * Where the nodes of a line sit between its top and bottom: 0 top, 1 centre, 2 bottom (base line).
 */
public class LineAlignmentSpan {

    private final int value;

    public LineAlignmentSpan(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}

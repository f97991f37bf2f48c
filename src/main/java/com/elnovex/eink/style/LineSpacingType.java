package com.elnovex.eink.style;

/**
 * How LineSpacing is read: 1 as a multiple of half the line height added to it, 2 as the least line height.
 */
public class LineSpacingType {

    private final int value;

    public LineSpacingType(int value) {
        this.value = value;
    }

    public int getType() {
        return value;
    }
}

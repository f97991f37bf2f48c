package com.elnovex.eink.style;

/**
 * Which lines of a paragraph are indented by TextIndent: 1 the first, 2 all but the first, 3 and 4 all.
 */
public class TextIndentType {

    private final int value;

    public TextIndentType(int value) {
        this.value = value;
    }

    public int getType() {
        return value;
    }
}

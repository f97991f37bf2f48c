package com.elnovex.eink.data.draft;

import com.elnovex.eink.data.GraphicsNode;

/**
 * One character of a text block on an ink page.
 */
public class CharNode extends GraphicsNode {

    private final char value;

    public CharNode(char value) {
        this.value = value;
    }

    public char getChar() {
        return value;
    }
}

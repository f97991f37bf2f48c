package com.elnovex.eink.data;

/**
 * The root of one ink page: its children are the strokes, audio notes and other nodes of the page.
 */
public class RootGraphicsNode extends GraphicsNode {

    /** All nodes under this root (not counting the root). */
    public int countNodes() {
        return count(this);
    }

    private static int count(GraphicsNode node) {
        int n = 0;
        for (GraphicsNode c : node.getChildren()) {
            n += 1 + count(c);
        }
        return n;
    }
}

package com.elnovex.widget.inkBrowser.gvt;

/**
 * A node of the ink browser's graphics tree: it knows its parent, and is told when what it shows
 * has to be worked out again.
 */
public abstract class GraphicsNode {

    private GraphicsNode mParent;

    public GraphicsNode getParent() {
        return mParent;
    }

    public void setParent(GraphicsNode parent) {
        mParent = parent;
    }

    /** Drops what was laid out for this node, so it is laid out again before it is drawn. */
    public abstract void invalidate();
}

package com.elnovex.eink;

import com.elnovex.eink.data.RootGraphicsNode;
import com.elnovex.eink.renderer.InkRenderer;

/**
 * The plain ink editor: holds the page and its renderer.
 */
public class BasicInkEditor implements InkEditor {

    private RootGraphicsNode root;
    private final InkRenderer renderer = new InkRenderer();

    @Override
    public void setInkData(RootGraphicsNode root) {
        this.root = root;
    }

    @Override
    public RootGraphicsNode getInkData() {
        return root;
    }

    @Override
    public InkRenderer getInkRenderer() {
        return renderer;
    }
}

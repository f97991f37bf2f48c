package com.elnovex.eink.renderer.impl;

import com.elnovex.eink.data.GraphicsNode;

/**
 * A renderer that places its children itself (a text block places its paragraphs, a paragraph
 * its characters). Its children are the renderers of the node's children.
 */
public abstract class LayoutGraphicNodeRenderer extends GraphicsNodeRI {

    protected LayoutGraphicNodeRenderer(GraphicsNode node) {
        super(node);
        if (node != null) {
            for (GraphicsNode child : node.getChildren()) {
                add(GraphicsNodeRI.create(child));
            }
        }
    }
}

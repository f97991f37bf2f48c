package com.elnovex.eink.renderer.impl;

import com.elnovex.eink.data.GraphicsNode;
import com.elnovex.eink.data.draft.CharNode;
import com.elnovex.eink.data.draft.ParagraphNode;
import com.elnovex.eink.data.impl.TextBlockNodeImpl;
import com.elnovex.eink.renderer.GraphicsNodeRenderer;

/**
 * The renderer of a node with no drawing of its own; it makes the renderers of the node kinds
 * the text blocks are built of.
 */
public class GraphicsNodeRI extends GraphicsNodeRenderer {

    public GraphicsNodeRI(GraphicsNode node) {
        super(node);
    }

    /** The renderer of a node: text blocks, paragraphs and characters get theirs, others this one. */
    public static GraphicsNodeRenderer create(GraphicsNode node) {
        GraphicsNodeRenderer r;
        if (node instanceof TextBlockNodeImpl) {
            r = new TextBlockNodeRI((TextBlockNodeImpl) node);
        } else if (node instanceof ParagraphNode) {
            r = new ParagraphNodeRI(node);
        } else if (node instanceof CharNode) {
            r = new CharNodeRI((CharNode) node);
        } else {
            r = new GraphicsNodeRI(node);
        }
        return r;
    }
}

package com.elnovex.eink.data.draft;

import com.elnovex.eink.data.GraphicsNode;
import com.elnovex.eink.data.NodeSequence;

/**
 * A paragraph of a text block on an ink page: its children are its characters (CharNodes), in
 * order; its paragraph styles are its attributes.
 */
public class ParagraphNode extends GraphicsNode {

    /** The characters of the paragraph. */
    public NodeSequence getNodeSequence() {
        return new NodeSequence(getChildren());
    }

    /** The text of the paragraph. */
    public String getText() {
        StringBuilder sb = new StringBuilder();
        for (GraphicsNode n : getChildren()) {
            if (n instanceof CharNode) {
                sb.append(((CharNode) n).getChar());
            }
        }
        return sb.toString();
    }
}

package com.elnovex.eink.data;

import java.util.ArrayList;
import java.util.List;

/**
 * An ordered run of nodes, such as the characters of a paragraph or of one of its lines.
 */
public class NodeSequence {

    private final List<GraphicsNode> nodes;

    public NodeSequence(List<GraphicsNode> nodes) {
        this.nodes = new ArrayList<GraphicsNode>(nodes);
    }

    public int size() {
        return nodes.size();
    }

    public GraphicsNode get(int index) {
        return nodes.get(index);
    }

    /** Index of the node in the sequence, -1 when it is not in it. */
    public int indexOf(GraphicsNode node) {
        return nodes.indexOf(node);
    }

    /** The nodes [start, end). */
    public NodeSequence subSequence(int start, int end) {
        return new NodeSequence(nodes.subList(start, end));
    }

    public List<GraphicsNode> toList() {
        return new ArrayList<GraphicsNode>(nodes);
    }
}

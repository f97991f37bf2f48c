package com.elnovex.eink.data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A node of an ink page: typed attributes (one value per attribute class, e.g. a LayoutRectF or an
 * AudioStatus), a parent and children.
 */
public abstract class GraphicsNode {

    private final Map<Class<?>, Object> attributes = new HashMap<Class<?>, Object>();
    private final List<GraphicsNode> children = new ArrayList<GraphicsNode>();
    private GraphicsNode parent;

    @SuppressWarnings("unchecked")
    public <T> T getAttribute(Class<T> clazz) {
        return (T) attributes.get(clazz);
    }

    /** Sets the attribute under its own class, replacing the former one of that class. */
    public void setAttribute(Object attribute) {
        if (attribute != null) {
            attributes.put(attribute.getClass(), attribute);
        }
    }

    public void removeAttribute(Class<?> clazz) {
        attributes.remove(clazz);
    }

    public GraphicsNode getParent() {
        return parent;
    }

    public void addChild(GraphicsNode child) {
        if (child.parent != null) {
            child.parent.children.remove(child);
        }
        child.parent = this;
        children.add(child);
    }

    public boolean removeChild(GraphicsNode child) {
        if (children.remove(child)) {
            child.parent = null;
            return true;
        }
        return false;
    }

    public List<GraphicsNode> getChildren() {
        return Collections.unmodifiableList(children);
    }
}

package com.elnovex.eink.renderer;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;

import com.elnovex.eink.data.GraphicsNode;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

/**
 * Draws one node of an ink page; its children draw the node's children. The flags mark what has
 * to be worked out again: the bounds, the layout of the children, the matrix from the node to the
 * page.
 */
public abstract class GraphicsNodeRenderer {

    protected static final int FLAG_BOUNDS = 0x01000000;
    protected static final int FLAG_LAYOUT = 0x02000000;
    protected static final int FLAG_MATRIX = 0x08000000;

    protected int flags = FLAG_BOUNDS | FLAG_LAYOUT | FLAG_MATRIX;

    private final GraphicsNode data;
    private GraphicsNodeRenderer parent;
    private final List<GraphicsNodeRenderer> children = new ArrayList<GraphicsNodeRenderer>();
    private final RectF bounds = new RectF();
    private RenderContext renderContext;

    protected GraphicsNodeRenderer(GraphicsNode data) {
        this.data = data;
    }

    public GraphicsNode getData() {
        return data;
    }

    public GraphicsNodeRenderer getParent() {
        return parent;
    }

    public List<GraphicsNodeRenderer> getChildren() {
        return children;
    }

    public ListIterator<GraphicsNodeRenderer> listIterator() {
        return children.listIterator();
    }

    public void add(GraphicsNodeRenderer child) {
        child.parent = this;
        children.add(child);
        requestLayout();
    }

    /** The node's attribute of that class, or null. */
    public <T> T getAttribute(Class<T> clazz) {
        return data == null ? null : data.getAttribute(clazz);
    }

    /** The context of the page: set on the root, taken from the parent otherwise. */
    public RenderContext getRenderContext() {
        if (renderContext != null) {
            return renderContext;
        }
        if (parent != null) {
            return parent.getRenderContext();
        }
        renderContext = new RenderContext(1f, 20f);
        return renderContext;
    }

    public void setRenderContext(RenderContext context) {
        renderContext = context;
        requestLayout();
    }

    /** The place or size changed: bounds and matrices of this renderer and below are stale. */
    public void invalidate() {
        flags |= FLAG_BOUNDS | FLAG_MATRIX;
        for (GraphicsNodeRenderer c : children) {
            c.invalidate();
        }
    }

    /** The content changed: the renderer and those above it lay out again before drawing. */
    public void requestLayout() {
        flags |= FLAG_LAYOUT | FLAG_BOUNDS | FLAG_MATRIX;
        if (parent != null) {
            parent.requestLayout();
        }
    }

    protected boolean needsLayout() {
        return (flags & FLAG_LAYOUT) != 0;
    }

    protected void finishLayout() {
        flags &= ~FLAG_LAYOUT;
    }

    /** Gets the children ready to draw (they lay themselves out first). */
    public void prepareDraw() {
        for (GraphicsNodeRenderer c : children) {
            c.prepareDraw();
        }
    }

    /** The transform from this renderer's coordinates to the page; null is the identity. */
    protected Matrix getMatrix() {
        return parent == null ? null : parent.getMatrix();
    }

    /** The content's bounds in the renderer's own coordinates. */
    public RectF getBounds() {
        flags &= ~FLAG_BOUNDS;
        return bounds;
    }

    /** The bounds, on the page when transformed; deep adds the children's. */
    public RectF measure(boolean transformed, boolean deep) {
        RectF r = new RectF(getBounds());
        Matrix m = getMatrix();
        if (transformed && m != null) {
            m.mapRect(r);
        }
        if (deep) {
            for (GraphicsNodeRenderer c : children) {
                r.union(c.measure(transformed, true));
            }
        }
        return r;
    }

    public void draw(Canvas canvas) {
        if (needsLayout()) {
            prepareDraw();
            finishLayout();
        }
        for (GraphicsNodeRenderer c : children) {
            c.draw(canvas);
        }
    }
}

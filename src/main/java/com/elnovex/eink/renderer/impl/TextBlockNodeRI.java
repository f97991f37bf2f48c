package com.elnovex.eink.renderer.impl;

import android.graphics.Matrix;
import android.graphics.RectF;

import com.elnovex.eink.data.impl.TextBlockNodeImpl;
import com.elnovex.eink.renderer.GraphicsNodeRenderer;
import com.elnovex.eink.renderer.Layoutable;
import com.elnovex.eink.style.Padding;
import com.elnovex.eink.style.ParagraphLayoutWidth;

/**
 * Draws a text block: its paragraphs one under the other inside its rectangle, less its padding.
 * The paragraphs wrap at the block's inner width unless the block says otherwise.
 */
public class TextBlockNodeRI extends LayoutGraphicNodeRenderer {

    private Matrix matrix;
    private float height;

    public TextBlockNodeRI(TextBlockNodeImpl node) {
        super(node);
        if (node.getAttribute(ParagraphLayoutWidth.class) == null) {
            Padding padding = node.getAttribute(Padding.class);
            float inner = node.getBounds().width()
                    - (padding == null ? 0 : padding.getValue().left + padding.getValue().right);
            node.setAttribute(new ParagraphLayoutWidth(Math.max(0, inner)));
        }
    }

    @Override
    public TextBlockNodeImpl getData() {
        return (TextBlockNodeImpl) super.getData();
    }

    @Override
    public void prepareDraw() {
        super.prepareDraw();
        if (!needsLayout()) {
            return;
        }
        Padding padding = getAttribute(Padding.class);
        float left = padding == null ? 0 : padding.getValue().left;
        float y = padding == null ? 0 : padding.getValue().top;
        for (GraphicsNodeRenderer child : getChildren()) {
            if (child instanceof Layoutable) {
                Layoutable l = (Layoutable) child;
                child.prepareDraw();
                l.layout(left, y);
                y += l.getDesiredHeight();
            }
        }
        height = y;
        finishLayout();
    }

    /** Height of the paragraphs with the top padding. */
    public float getContentHeight() {
        return height;
    }

    @Override
    protected Matrix getMatrix() {
        if ((flags & FLAG_MATRIX) != 0 || matrix == null) {
            Matrix parent = super.getMatrix();
            matrix = parent == null ? new Matrix() : new Matrix(parent);
            RectF b = getData().getBounds();
            matrix.preTranslate(b.left, b.top);
            flags &= ~FLAG_MATRIX;
        }
        return matrix;
    }

    @Override
    public RectF getBounds() {
        RectF b = super.getBounds();
        RectF block = getData().getBounds();
        b.set(0, 0, block.width(), block.height());
        return b;
    }
}

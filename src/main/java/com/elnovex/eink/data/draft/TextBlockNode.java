package com.elnovex.eink.data.draft;

import android.graphics.RectF;

import com.elnovex.eink.data.GraphicsNode;
import com.elnovex.eink.style.LayoutRectF;

import java.util.ArrayList;
import java.util.List;

/**
 * A block of typed text on an ink page: its characters are its children (CharNodes, in order),
 * it stands in its LayoutRectF (the text wraps at the rectangle's width) and is set in one size.
 */
public class TextBlockNode extends GraphicsNode {

    private final float textSize;

    public TextBlockNode(RectF bounds, float textSize) {
        this.textSize = textSize;
        setAttribute(new LayoutRectF(bounds));
    }

    public RectF getBounds() {
        return getAttribute(LayoutRectF.class).getValue();
    }

    public float getTextSize() {
        return textSize;
    }

    public int getCharCount() {
        return getChildren().size();
    }

    public CharNode getCharAt(int index) {
        return (CharNode) getChildren().get(index);
    }

    public String getText() {
        return getText(0, getCharCount());
    }

    public String getText(int start, int end) {
        StringBuilder sb = new StringBuilder(end - start);
        List<GraphicsNode> chars = getChildren();
        for (int i = start; i < end; i++) {
            sb.append(((CharNode) chars.get(i)).getChar());
        }
        return sb.toString();
    }

    /** Inserts the characters of text before index. */
    public void insert(int index, CharSequence text) {
        // GraphicsNode appends only, so the characters from index on are taken off and put back
        // after the new ones.
        List<GraphicsNode> tail = new ArrayList<GraphicsNode>(
                getChildren().subList(index, getCharCount()));
        for (GraphicsNode node : tail) {
            removeChild(node);
        }
        for (int i = 0; i < text.length(); i++) {
            addChild(new CharNode(text.charAt(i)));
        }
        for (GraphicsNode node : tail) {
            addChild(node);
        }
    }

    /** Deletes the characters from start to end (end not included). */
    public void delete(int start, int end) {
        List<GraphicsNode> gone = new ArrayList<GraphicsNode>(getChildren().subList(start, end));
        for (GraphicsNode node : gone) {
            removeChild(node);
        }
    }
}

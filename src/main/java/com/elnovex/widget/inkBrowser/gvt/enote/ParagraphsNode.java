package com.elnovex.widget.inkBrowser.gvt.enote;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Editable;
import android.text.Layout;

import com.elnovex.dom.Document;
import com.elnovex.pennable.enote.content.Paragraph;
import com.elnovex.pennable.enote.content.ParagraphPosition;
import com.elnovex.pennable.enote.content.Paragraphs;
import com.elnovex.widget.inkBrowser.gvt.GraphicsNode;

import java.util.ArrayList;
import java.util.List;

/**
 * The paragraphs of a note as the root of its graphics tree: they are stacked top to bottom, each
 * one's offset the sum of the heights above it, and drawn scrolled by the editor's scroll.
 */
public class ParagraphsNode extends GraphicsNode implements Paragraphs {

    private final List<GraphicsNode> mChildren = new ArrayList<GraphicsNode>();
    private final LayoutAttributes mAttributes;
    private Document mDocument;
    private int mScrollOffset;
    private int mViewStart;
    private int mViewEnd = -1;
    private boolean mModified;
    private boolean mGridLine;
    private Paint mGridPaint;

    public ParagraphsNode(LayoutAttributes attributes) {
        mAttributes = attributes;
    }

    public LayoutAttributes getAttributes() {
        return mAttributes;
    }

    public Document getDocument() {
        return mDocument;
    }

    public void setDocument(Document document) {
        mDocument = document;
    }

    public List<GraphicsNode> getChildren() {
        return mChildren;
    }

    /** Appends a paragraph at the end (loading). */
    public void add(ParagraphNode node) {
        addAt(mChildren.size(), node);
    }

    private void addAt(int index, ParagraphNode node) {
        node.setParent(this);
        mChildren.add(index, node);
    }

    private ParagraphNode node(Paragraph p) {
        return (ParagraphNode) p;
    }

    @Override
    public Paragraph getParagraph(int index) {
        if (index < 0 || index >= mChildren.size()) {
            return null;
        }
        return (Paragraph) mChildren.get(index);
    }

    @Override
    public int count() {
        return mChildren.size();
    }

    @Override
    public int size() {
        return mChildren.size();
    }

    @Override
    public int getParagraphIndex(Paragraph p) {
        for (int i = 0; i < mChildren.size(); i++) {
            if (mChildren.get(i) == p) {
                return i;
            }
        }
        return -1;
    }

    /** Sum of the lengths of all paragraphs. */
    public int getTextLength() {
        int n = 0;
        for (GraphicsNode node : mChildren) {
            n += ((ParagraphNode) node).length();
        }
        return n;
    }

    // ---- edits across paragraphs ----

    @Override
    public boolean divideParagraph(int index, int offset) {
        ParagraphNode p = (ParagraphNode) getParagraph(index);
        if (p == null || offset < 0 || offset > p.length()) {
            return false;
        }
        Peditable stroke = new ParagraphEditable(p.getStrokeEditable(), offset, p.length());
        Peditable text = new ParagraphEditable(p.getTextEditable(), offset, p.length());
        ParagraphNode tail = new ParagraphNode(stroke, text);
        tail.setOffset(p.getOffset() + p.getHeight());
        p.delete(offset, p.length());
        addAt(index + 1, tail);
        tail.setStrokeWidth(mAttributes.getStrokeWidth());
        changed();
        return true;
    }

    @Override
    public boolean combineParagraph(Paragraph p0, Paragraph p1) {
        int i0 = getParagraphIndex(p0);
        int i1 = getParagraphIndex(p1);
        if (i0 < 0 || i1 < 0 || i0 == i1) {
            return false;
        }
        ParagraphNode n0 = node(p0);
        ParagraphNode n1 = node(p1);
        n0.insertContent(n0.length(), n1.copyContent(0, n1.length()));
        mChildren.remove(i1);
        n1.setParent(null);
        changed();
        return true;
    }

    @Override
    public ParagraphPosition insert(Paragraph p, int offset, Editable[] contents) {
        int index = getParagraphIndex(p);
        if (index < 0 || contents == null || contents.length == 0) {
            return new ParagraphPosition(p, offset);
        }
        offset = Math.max(0, Math.min(offset, p.length()));
        if (contents.length == 1) {
            int n = node(p).insertContent(offset, contents[0]);
            return new ParagraphPosition(p, offset + n);
        }
        // The tail after the insert point moves behind the last inserted piece.
        divideParagraph(index, offset);
        ParagraphNode tail = (ParagraphNode) getParagraph(index + 1);
        ParagraphNode first = (ParagraphNode) p;
        first.insertContent(offset, contents[0]);
        ParagraphNode last = first;
        for (int i = 1; i < contents.length; i++) {
            ParagraphNode np = new ParagraphNode();
            addAt(index + i, np);
            np.insertContent(0, contents[i]);
            np.setStrokeWidth(mAttributes.getStrokeWidth());
            last = np;
        }
        int end = last.length();
        combineParagraph(last, tail);
        changed();
        return new ParagraphPosition(last, end);
    }

    @Override
    public ParagraphPosition delete(Paragraph start, int startOffset, Paragraph end, int endOffset) {
        int si = getParagraphIndex(start);
        int ei = getParagraphIndex(end);
        if (si < 0 || ei < 0) {
            return new ParagraphPosition(start, startOffset);
        }
        if (si > ei || (si == ei && startOffset > endOffset)) {
            int ti = si; si = ei; ei = ti;
            Paragraph tp = start; start = end; end = tp;
            int to = startOffset; startOffset = endOffset; endOffset = to;
        }
        ParagraphNode s = node(start);
        if (si == ei) {
            s.delete(startOffset, endOffset);
            return new ParagraphPosition(s, Math.min(startOffset, s.length()));
        }
        ParagraphNode e = node(end);
        s.delete(startOffset, s.length());
        e.delete(0, endOffset);
        for (int i = ei - 1; i > si; i--) {
            mChildren.remove(i).setParent(null);
        }
        combineParagraph(s, e);
        changed();
        return new ParagraphPosition(s, Math.min(startOffset, s.length()));
    }

    @Override
    public ParagraphPosition replace(Paragraph start, int startOffset, Paragraph end, int endOffset,
            Editable[] contents) {
        ParagraphPosition pp = delete(start, startOffset, end, endOffset);
        return insert(pp.getParagraph(), pp.getOffset(), contents);
    }

    private void changed() {
        mModified = true;
        layoutOffsets();
    }

    /** Stacks the paragraphs: each starts where the one above it ends. */
    public void layoutOffsets() {
        float top = 0;
        for (GraphicsNode n : mChildren) {
            ParagraphNode p = (ParagraphNode) n;
            p.setOffset(top);
            top += p.getHeight();
        }
    }

    /** Lays every paragraph out again (after the width, mode or styles changed). */
    public void relayout() {
        for (GraphicsNode n : mChildren) {
            n.invalidate();
        }
        layoutOffsets();
    }

    /** Height of all paragraphs. */
    public float getHeight() {
        if (mChildren.isEmpty()) {
            return 0;
        }
        ParagraphNode last = (ParagraphNode) mChildren.get(mChildren.size() - 1);
        return last.getOffset() + last.getHeight();
    }

    // ---- view ----

    @Override
    public Paragraph getFocusParagraph(float x, float y, float scrollY) {
        if (mChildren.isEmpty()) {
            return null;
        }
        float docY = y + scrollY;
        for (GraphicsNode n : mChildren) {
            ParagraphNode p = (ParagraphNode) n;
            if (docY < p.getOffset() + p.getHeight()) {
                return p;
            }
        }
        return (Paragraph) mChildren.get(mChildren.size() - 1);
    }

    @Override
    public void updateViewRange() {
        layoutOffsets();
        float top = mScrollOffset;
        float bottom = mScrollOffset + Math.max(1, mAttributes.getLayoutHeight());
        int start = -1;
        int end = -1;
        for (int i = 0; i < mChildren.size(); i++) {
            ParagraphNode p = (ParagraphNode) mChildren.get(i);
            if (p.getOffset() + p.getHeight() >= top && p.getOffset() <= bottom) {
                if (start < 0) {
                    start = i;
                }
                end = i;
            }
        }
        if (start < 0) {
            start = Math.max(0, mChildren.size() - 1);
            end = mChildren.size() - 1;
        }
        mViewStart = start;
        mViewEnd = end;
    }

    @Override
    public int getViewStartIndex() {
        return mViewStart;
    }

    @Override
    public int getViewEndIndex() {
        return mViewEnd;
    }

    @Override
    public void setScrollOffset(int scrollY) {
        mScrollOffset = scrollY;
    }

    public int getScrollOffset() {
        return mScrollOffset;
    }

    @Override
    public void drawGridLineInTextMode(boolean draw) {
        mGridLine = draw;
    }

    @Override
    public void invalidate() {
        updateViewRange();
    }

    @Override
    public boolean isModified() {
        return mModified;
    }

    @Override
    public void setModified(boolean modified) {
        mModified = modified;
    }

    /** Draws the paragraphs in the view range, shifted up by the scroll offset. */
    public void draw(Canvas canvas) {
        if (mViewEnd < mViewStart) {
            updateViewRange();
        }
        for (int i = mViewStart; i <= mViewEnd && i < mChildren.size(); i++) {
            ParagraphNode p = (ParagraphNode) mChildren.get(i);
            canvas.save();
            canvas.translate(0, p.getOffset() - mScrollOffset);
            for (Layout l : p.getLayout()) {
                l.draw(canvas);
                if (mGridLine && mAttributes.getMode() == 0) {
                    drawGridLines(canvas, l);
                }
                canvas.translate(0, l.getHeight());
            }
            canvas.restore();
        }
    }

    private void drawGridLines(Canvas canvas, Layout l) {
        if (mGridPaint == null) {
            mGridPaint = new Paint();
            mGridPaint.setColor(Color.LTGRAY);
        }
        for (int line = 0; line < l.getLineCount(); line++) {
            int y = l.getLineBottom(line);
            canvas.drawLine(0, y, l.getWidth(), y, mGridPaint);
        }
    }

    /** Pushes the structure to the document after the paragraphs wrote their data. */
    public void fireDOMChange() {
        if (mDocument != null) {
            mDocument.setCharacterCount(getTextLength());
        }
    }
}

package com.elnovex.widget.inkBrowser.gvt.enote;

import android.graphics.Color;
import android.text.Editable;
import android.text.Layout;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.elnovex.dom.Document;
import com.elnovex.pennable.content.ink.Stroke;
import com.elnovex.pennable.content.ink.Strokes;
import com.elnovex.pennable.enote.content.Paragraph;
import com.elnovex.pennable.enote.content.Word;
import com.elnovex.widget.inkBrowser.gvt.GraphicsNode;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * One paragraph of a note as a node of the graphics tree. It keeps the stroke layer (characters
 * carrying the ink of handwritten words as WordSpans, and the ink styles) and the text layer (the
 * same characters with the text styles), and lays them out to the width of the note.
 */
public class ParagraphNode extends GraphicsNode implements Paragraph {

    private final Peditable mStrokeEditable;
    private final Peditable mTextEditable;
    private float mOffset;
    private Layout[] mLayouts;
    private int mLayoutMode = -1;
    private int mLayoutWidth = -1;
    private float mStrokeWidth = -1;

    public ParagraphNode() {
        this(new Peditable(), new Peditable());
    }

    public ParagraphNode(Peditable strokeEditable, Peditable textEditable) {
        mStrokeEditable = strokeEditable;
        mTextEditable = textEditable;
    }

    @Override
    public ParagraphsNode getParent() {
        GraphicsNode parent = super.getParent();
        return parent instanceof ParagraphsNode ? (ParagraphsNode) parent : null;
    }

    private LayoutAttributes attributes() {
        ParagraphsNode parent = getParent();
        return parent != null ? parent.getAttributes() : new LayoutAttributes(600, 800);
    }

    @Override
    public int length() {
        return mTextEditable.length();
    }

    @Override
    public Editable[] getEditable() {
        return new Editable[] { mStrokeEditable, mTextEditable };
    }

    @Override
    public Editable getStrokeEditable() {
        return mStrokeEditable;
    }

    @Override
    public Editable getTextEditable() {
        return mTextEditable;
    }

    @Override
    public float getOffset() {
        return mOffset;
    }

    @Override
    public void setOffset(float offset) {
        mOffset = offset;
    }

    // ---- content ----

    /**
     * Inserts a piece of content at offset. The content carries the characters, the ink
     * (WordSpans) and the stroke styles, and may carry text styles: those go to the text layer,
     * everything else to the stroke layer.
     */
    public int insertContent(int offset, CharSequence content) {
        if (content == null || content.length() == 0) {
            return 0;
        }
        offset = Math.max(0, Math.min(offset, length()));
        int len = content.length();
        mStrokeEditable.insert(offset, content.toString());
        mTextEditable.insert(offset, content.toString());
        if (content instanceof Spanned) {
            Spanned sp = (Spanned) content;
            for (Object span : sp.getSpans(0, len, Object.class)) {
                int s = sp.getSpanStart(span);
                int e = sp.getSpanEnd(span);
                int flags = sp.getSpanFlags(span);
                if (s == e && (flags & Spanned.SPAN_POINT_MARK_MASK) == Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) {
                    continue;
                }
                Editable target = span instanceof ISpan.ITextSpan ? mTextEditable : mStrokeEditable;
                if (span instanceof WordSpan && mStrokeWidth > 0) {
                    ((WordSpan) span).setStrokeWidth(mStrokeWidth);
                }
                target.setSpan(span, offset + s, offset + e, flags);
            }
        }
        changed();
        return len;
    }

    @Override
    public int addWords(List<Word> words, int offset) {
        if (words == null || words.isEmpty()) {
            return 0;
        }
        Peditable content = new Peditable();
        List<Object[]> inks = new ArrayList<Object[]>();
        for (Word word : words) {
            if (word == null || word.penText == null || word.penText.length() == 0) {
                continue;
            }
            int start = content.length();
            content.append(word.penText);
            if (word.penContent != null) {
                inks.add(new Object[] { word.penContent, start, content.length() });
            }
        }
        for (Object[] ink : inks) {
            content.setSpan(new WordSpan((Strokes) ink[0]), (Integer) ink[1], (Integer) ink[2],
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return insertContent(offset, content);
    }

    @Override
    public int deleteWord(int end, int count) {
        int e = Math.min(end, length());
        int s = Math.max(0, e - count);
        if (e <= s) {
            return 0;
        }
        delete(s, e);
        return e - s;
    }

    /** Deletes the characters [start, end) from both layers. */
    public void delete(int start, int end) {
        start = Math.max(0, start);
        end = Math.min(end, length());
        if (end <= start) {
            return;
        }
        mStrokeEditable.delete(start, end);
        mTextEditable.delete(start, end);
        changed();
    }

    /** A copy of [start, end) of the stroke layer with the text styles of the range on it. */
    public Peditable copyContent(int start, int end) {
        start = Math.max(0, start);
        end = Math.min(end, length());
        ParagraphEditable copy = new ParagraphEditable(mStrokeEditable, start, Math.max(start, end));
        ParagraphEditable text = new ParagraphEditable(mTextEditable, start, Math.max(start, end));
        for (ISpan.ITextSpan span : text.getSpans(0, text.length(), ISpan.ITextSpan.class)) {
            copy.setSpan(span, text.getSpanStart(span), text.getSpanEnd(span), text.getSpanFlags(span));
        }
        return copy;
    }

    // ---- paragraph styles ----

    public ParagraphSpans getParagraphSpans(int start, int end, Class<?> kind) {
        ParagraphSpans spans = new ParagraphSpans();
        for (Editable e : getEditable()) {
            for (Object span : e.getSpans(start, end, kind)) {
                spans.add(new SpanData(span, e.getSpanStart(span), e.getSpanEnd(span), e.getSpanFlags(span)));
            }
        }
        return spans;
    }

    /**
     * Puts the spans on the paragraph, each on its layer, in place of the spans of the same kind
     * that are there.
     */
    public void setParagraphSpans(ParagraphSpans spans) {
        if (spans == null) {
            return;
        }
        Set<String> cleared = new HashSet<String>();
        for (SpanData data : spans.getSpans()) {
            Editable target = data.span instanceof ISpan.ITextSpan ? mTextEditable : mStrokeEditable;
            String key = (target == mTextEditable ? "t:" : "s:") + data.span.getClass().getName();
            if (cleared.add(key)) {
                for (Object old : target.getSpans(0, target.length(), data.span.getClass())) {
                    target.removeSpan(old);
                }
            }
            int len = target.length();
            target.setSpan(data.span, Math.min(data.start, len), Math.min(data.end, len), data.flags);
        }
        changed();
    }

    public void setStrokeWidth(float width) {
        mStrokeWidth = width;
        for (WordSpan span : mStrokeEditable.getSpans(0, mStrokeEditable.length(), WordSpan.class)) {
            span.setStrokeWidth(width);
        }
        invalidate();
    }

    // ---- layout ----

    private void changed() {
        invalidate();
        ParagraphsNode parent = getParent();
        if (parent != null) {
            parent.setModified(true);
            parent.layoutOffsets();
        }
    }

    @Override
    public void invalidate() {
        mLayouts = null;
        ParagraphsCache.removeCache(this);
    }

    /** Lays the paragraph out again (after its content or styles changed). */
    public void updateBound() {
        changed();
    }

    @Override
    public Layout[] getLayout() {
        LayoutAttributes attrs = attributes();
        int mode = attrs.getMode();
        int width = Math.max(1, attrs.getLayoutWidth());
        if (mLayouts != null && mLayoutMode == mode && mLayoutWidth == width) {
            return mLayouts;
        }
        ParagraphsCache cache = ParagraphsCache.getInstance();
        Layout[] cached = cache.get(this);
        if (cached != null && mLayoutMode == mode && mLayoutWidth == width) {
            mLayouts = cached;
            return cached;
        }
        if (mStrokeWidth <= 0) {
            setStrokeWidthQuietly(attrs.getStrokeWidth());
        }
        for (Editable e : getEditable()) {
            for (SpanCollection.AbsImageSpan img : e.getSpans(0, e.length(), SpanCollection.AbsImageSpan.class)) {
                img.setEditable(e);
            }
        }
        Layout[] layouts;
        if (mode == 0) {
            layouts = new Layout[] { makeLayout(mTextEditable, attrs, width) };
        } else if (mode == 2) {
            layouts = new Layout[] { makeLayout(mStrokeEditable, attrs, width),
                    makeLayout(mTextEditable, attrs, width) };
        } else {
            layouts = new Layout[] { makeLayout(mStrokeEditable, attrs, width) };
        }
        mLayouts = layouts;
        mLayoutMode = mode;
        mLayoutWidth = width;
        cache.put(this, layouts);
        return layouts;
    }

    private void setStrokeWidthQuietly(float width) {
        mStrokeWidth = width;
        for (WordSpan span : mStrokeEditable.getSpans(0, mStrokeEditable.length(), WordSpan.class)) {
            span.setStrokeWidth(width);
        }
    }

    private static Layout makeLayout(Editable text, LayoutAttributes attrs, int width) {
        TextPaint paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTextSize(attrs.getDefaultTextSize());
        return StaticLayout.Builder.obtain(text, 0, text.length(), paint, width)
                .setLineSpacing(attrs.getSpacingAdd() + attrs.getLinebaseShift(), attrs.getSpacingMul())
                .setIncludePad(false)
                .build();
    }

    @Override
    public float getHeight() {
        float h = 0;
        for (Layout l : getLayout()) {
            h += l.getHeight();
        }
        return h;
    }

    @Override
    public boolean isFocusStroke(float x, float y, float scrollY) {
        int mode = attributes().getMode();
        if (mode == 0) {
            return false;
        }
        if (mode != 2) {
            return true;
        }
        Layout[] layouts = getLayout();
        return y + scrollY - mOffset < layouts[0].getHeight();
    }

    // ---- document ----

    /** Writes this paragraph into the document of its note (after Document.resetText). */
    public void fireDataUpdate() {
        ParagraphsNode parent = getParent();
        if (parent != null && parent.getDocument() != null) {
            parent.getDocument().addParagraph(toData());
        }
    }

    public Document.ParagraphData toData() {
        Document.ParagraphData data = new Document.ParagraphData(mTextEditable.toString());
        addSpans(data, mStrokeEditable, false);
        addSpans(data, mTextEditable, true);
        return data;
    }

    private static void addSpans(Document.ParagraphData data, Editable e, boolean text) {
        for (Object span : e.getSpans(0, e.length(), Object.class)) {
            int s = e.getSpanStart(span);
            int end = e.getSpanEnd(span);
            int flags = e.getSpanFlags(span);
            if (span instanceof WordSpan) {
                List<float[]> strokes = new ArrayList<float[]>();
                for (Stroke st : ((WordSpan) span).getStrokeData().getStrokeData()) {
                    strokes.add(st.getPoints());
                }
                data.words.add(new Document.WordData(s, end, strokes));
            } else if (span instanceof ISpan) {
                data.spans.add(new Document.SpanRecord(text, span.getClass().getSimpleName(),
                        ((ISpan) span).getValue(), s, end, flags));
            }
        }
    }

    /** Makes the paragraph written in the document. */
    public static ParagraphNode fromData(Document.ParagraphData data) {
        ParagraphNode node = new ParagraphNode(new Peditable(data.text), new Peditable(data.text));
        int len = data.text.length();
        for (Document.SpanRecord r : data.spans) {
            Object span = SpanCollection.create(r.type, r.value);
            if (span == null || r.start < 0 || r.end > len || r.start > r.end) {
                continue;
            }
            (r.text ? node.mTextEditable : node.mStrokeEditable).setSpan(span, r.start, r.end, r.flags);
        }
        for (Document.WordData w : data.words) {
            if (w.start < 0 || w.end > len || w.start >= w.end) {
                continue;
            }
            List<Stroke> strokes = new ArrayList<Stroke>();
            for (float[] p : w.strokes) {
                strokes.add(new Stroke(p));
            }
            node.mStrokeEditable.setSpan(new WordSpan(new Strokes(strokes)), w.start, w.end,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return node;
    }

    @Override
    public String toString() {
        return "ParagraphNode[" + mTextEditable + "]";
    }
}

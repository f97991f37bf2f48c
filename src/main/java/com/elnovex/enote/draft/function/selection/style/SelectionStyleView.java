package com.elnovex.enote.draft.function.selection.style;

import android.content.Context;
import android.text.Editable;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.elnovex.enote.draft.enote.EnoteEditor;
import com.elnovex.enote.draft.enote.EnoteSelection;
import com.elnovex.enote.draft.enote.EnotePosition;
import com.elnovex.widget.inkBrowser.gvt.enote.ISpan;
import com.elnovex.widget.inkBrowser.gvt.enote.ParagraphNode;
import com.elnovex.widget.inkBrowser.gvt.enote.SpanCollection;

/**
 * The style panel of the selection bar: bold, italic and underline for the selected words, on
 * both layers.
 */
public class SelectionStyleView extends LinearLayout {

    private EnoteEditor mEditor;
    private EnoteSelection mSelection;

    public SelectionStyleView(Context context) {
        this(context, null);
    }

    public SelectionStyleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        addButton("B", 0);
        addButton("I", 1);
        addButton("U", 2);
    }

    /** Loads what the panel needs: the text and ink size table. */
    public static void prepareData(Context context) {
        TextStrokeSizeInfo.prepareInstance(context);
    }

    private void addButton(String label, final int style) {
        Button b = new Button(getContext());
        b.setText(label);
        b.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                applyStyle(style);
            }
        });
        addView(b);
    }

    public void refreshView(EnoteEditor editor, EnoteSelection selection) {
        mEditor = editor;
        mSelection = selection;
    }

    /**
     * Sets the style (0 bold, 1 italic, 2 underline) on the selected range of every paragraph;
     * a range that has it already loses it.
     */
    public void applyStyle(int style) {
        if (mEditor == null || mSelection == null || !mSelection.isSelecting()) {
            return;
        }
        EnotePosition s = mSelection.getStartPosition();
        EnotePosition e = mSelection.getEndPosition();
        boolean on = !hasStyle(style, s, e);
        for (int i = s.getIndex(); i <= e.getIndex(); i++) {
            ParagraphNode p = (ParagraphNode) mEditor.getParagraph(i);
            if (p == null) {
                continue;
            }
            int start = i == s.getIndex() ? s.getOffset() : 0;
            int end = i == e.getIndex() ? e.getOffset() : p.length();
            if (end <= start) {
                continue;
            }
            set(p.getTextEditable(), textSpan(style, on), start, end);
            set(p.getStrokeEditable(), strokeSpan(style, on), start, end);
            p.updateBound();
        }
        mEditor.setModified(true);
        mEditor.invalidate();
    }

    /** Whether the first selected word has the style on. */
    private boolean hasStyle(int style, EnotePosition s, EnotePosition e) {
        ParagraphNode p = (ParagraphNode) mEditor.getParagraph(s.getIndex());
        if (p == null || s.getOffset() >= p.length()) {
            return false;
        }
        Editable text = p.getTextEditable();
        Object[] spans = text.getSpans(s.getOffset(), s.getOffset() + 1, textSpan(style, true).getClass());
        return spans.length > 0 && "true".equals(((ISpan) spans[spans.length - 1]).getValue());
    }

    private static void set(Editable e, Object span, int start, int end) {
        for (Object old : e.getSpans(start, end, span.getClass())) {
            int os = e.getSpanStart(old);
            int oe = e.getSpanEnd(old);
            int flags = e.getSpanFlags(old);
            e.removeSpan(old);
            // The parts of the old span outside the range keep its style.
            if (os < start) {
                e.setSpan(copy(old), os, start, flags);
            }
            if (oe > end) {
                e.setSpan(copy(old), end, oe, flags);
            }
        }
        e.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
    }

    private static Object copy(Object span) {
        return SpanCollection.create(span.getClass().getSimpleName(),
                ((ISpan) span).getValue());
    }

    private static Object textSpan(int style, boolean on) {
        switch (style) {
        case 0:
            return new SpanCollection.ETextBoldSpan(on);
        case 1:
            return new SpanCollection.ETextItalicSpan(on);
        default:
            return new SpanCollection.ETextUnderlineSpan(on);
        }
    }

    private static Object strokeSpan(int style, boolean on) {
        switch (style) {
        case 0:
            return new SpanCollection.EStrokeBoldSpan(on);
        case 1:
            return new SpanCollection.EStrokeItalicSpan(on);
        default:
            return new SpanCollection.EStrokeUnderlineSpan(on);
        }
    }
}

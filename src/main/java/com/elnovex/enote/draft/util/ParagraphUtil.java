package com.elnovex.enote.draft.util;

import android.text.Editable;

import com.elnovex.pennable.enote.content.Paragraph;
import com.elnovex.widget.inkBrowser.gvt.enote.SpanCollection;

/**
 * Paragraph style helpers.
 */
public class ParagraphUtil {

    private ParagraphUtil() {
    }

    /** Whether the paragraph's first line is indented (its last indent span says so). */
    public static boolean isIndent(Paragraph paragraph) {
        if (paragraph == null) {
            return false;
        }
        Editable text = paragraph.getTextEditable();
        SpanCollection.AbsParaIndentSpan[] spans = text.getSpans(0, text.length(),
                SpanCollection.AbsParaIndentSpan.class);
        return spans.length > 0 && spans[spans.length - 1].isIndentFirstLine();
    }
}

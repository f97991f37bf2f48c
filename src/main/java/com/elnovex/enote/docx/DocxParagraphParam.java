package com.elnovex.enote.docx;

import android.text.Editable;
import android.text.Layout;

import com.elnovex.enote.draft.util.ParagraphUtil;
import com.elnovex.pennable.enote.content.Paragraph;
import com.elnovex.widget.inkBrowser.gvt.enote.SpanCollection;

/**
 * The paragraph formatting a note paragraph carries into Word: its alignment and whether its
 * first line is indented.
 */
public class DocxParagraphParam {

    private final String mAlignment;
    private final boolean mIndent;

    public DocxParagraphParam(Paragraph paragraph) {
        String align = "left";
        boolean indent = false;
        if (paragraph != null) {
            Editable text = paragraph.getTextEditable();
            SpanCollection.AbsParaAlignSpan[] spans = text.getSpans(0, text.length(),
                    SpanCollection.AbsParaAlignSpan.class);
            if (spans.length > 0) {
                Layout.Alignment a = spans[spans.length - 1].getAlignment();
                if (a == Layout.Alignment.ALIGN_CENTER) {
                    align = "center";
                } else if (a == Layout.Alignment.ALIGN_RIGHT) {
                    align = "right";
                }
            }
            indent = ParagraphUtil.isIndent(paragraph);
        }
        mAlignment = align;
        mIndent = indent;
    }

    public String getAlignment() {
        return mAlignment;
    }

    public boolean isIndent() {
        return mIndent;
    }

    /** The w:pPr element of the paragraph (first-line indent of two characters). */
    String toParagraphProperties() {
        return "<w:pPr><w:jc w:val=\"" + mAlignment + "\"/>"
                + (mIndent ? "<w:ind w:firstLineChars=\"200\"/>" : "") + "</w:pPr>";
    }
}

package com.elnovex.widget.inkBrowser.gvt.enote;

import android.text.Editable;

/**
 * A copy of the range [start, end) of a paragraph layer, with the spans that lie on it, kept for
 * putting the content back (undo, clipboard).
 */
public class ParagraphEditable extends Peditable {

    public ParagraphEditable(Editable source, int start, int end) {
        super(source, Math.max(0, start), Math.min(source.length(), end));
    }
}

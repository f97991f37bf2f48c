package com.elnovex.enote.draft.function.setting;

import com.elnovex.widget.inkBrowser.gvt.enote.SpanCollection;

/**
 * The paragraph indent chosen in the settings: the first line of every paragraph is indented by
 * two characters, or not at all.
 */
public class ParaIndentSpan extends SpanCollection.AbsParaIndentSpan {

    public ParaIndentSpan(boolean indent) {
        super(indent ? 1 : 0);
    }
}

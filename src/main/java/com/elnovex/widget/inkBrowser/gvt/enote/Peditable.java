package com.elnovex.widget.inkBrowser.gvt.enote;

import android.text.SpannableStringBuilder;

/**
 * The editable content of one layer of a paragraph: characters with their spans.
 */
public class Peditable extends SpannableStringBuilder {

    public Peditable() {
        super();
    }

    public Peditable(CharSequence text) {
        super(text == null ? "" : text);
    }

    public Peditable(CharSequence text, int start, int end) {
        super(text, start, end);
    }

    /** Every span of the content, in the order of getSpans. */
    public Object[] getAllSpans() {
        return getSpans(0, length(), Object.class);
    }

    public int[] getAllSpansStarts() {
        Object[] spans = getAllSpans();
        int[] starts = new int[spans.length];
        for (int i = 0; i < spans.length; i++) {
            starts[i] = getSpanStart(spans[i]);
        }
        return starts;
    }

    public int[] getAllSpansEnds() {
        Object[] spans = getAllSpans();
        int[] ends = new int[spans.length];
        for (int i = 0; i < spans.length; i++) {
            ends[i] = getSpanEnd(spans[i]);
        }
        return ends;
    }

    public static class Factory {
        public static Peditable newInstance(CharSequence text) {
            return new Peditable(text);
        }
    }
}

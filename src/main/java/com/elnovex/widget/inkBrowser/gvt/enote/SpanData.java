package com.elnovex.widget.inkBrowser.gvt.enote;

/**
 * A span with the range and flags it is set with.
 */
public class SpanData {
    public final Object span;
    public final int start;
    public final int end;
    public final int flags;

    public SpanData(Object span, int start, int end, int flags) {
        this.span = span;
        this.start = start;
        this.end = end;
        this.flags = flags;
    }
}

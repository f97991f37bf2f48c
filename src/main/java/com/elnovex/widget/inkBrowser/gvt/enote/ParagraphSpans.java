package com.elnovex.widget.inkBrowser.gvt.enote;

import java.util.ArrayList;
import java.util.List;

/**
 * A set of paragraph style spans with their ranges, taken from a paragraph to be put back on it
 * later (ParagraphNode.getParagraphSpans / setParagraphSpans).
 */
public class ParagraphSpans {
    private final List<SpanData> mSpans = new ArrayList<SpanData>();

    public ParagraphSpans() {
    }

    public void add(SpanData data) {
        if (data != null) {
            mSpans.add(data);
        }
    }

    public List<SpanData> getSpans() {
        return mSpans;
    }

    public int size() {
        return mSpans.size();
    }
}

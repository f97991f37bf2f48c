package com.elnovex.enote.draft.function.export;

/**
 * A piece of a paragraph in export, handwriting or text, over [start, end); pieces sort by
 * where they start.
 */
public abstract class WordData implements Comparable<WordData> {

    private final int mStart;
    private final int mEnd;

    protected WordData(int start, int end) {
        mStart = start;
        mEnd = end;
    }

    public int getStart() {
        return mStart;
    }

    public int getEnd() {
        return mEnd;
    }

    @Override
    public int compareTo(WordData other) {
        return mStart < other.mStart ? -1 : (mStart == other.mStart ? 0 : 1);
    }
}

package com.elnovex.enote.draft.enote;

/**
 * A position in a note: paragraph index and character offset, on the stroke or the text layer.
 * outOfRange marks a point right of a line's end that is not the paragraph's end.
 */
public class EnotePosition {

    private int mIndex;
    private int mOffset;
    private boolean mOutOfRange;
    /** Whether the position is on the stroke layer (else on the text layer). */
    public boolean isFocusStroke;

    public EnotePosition() {
    }

    public EnotePosition(int index, int offset) {
        this(index, offset, false);
    }

    public EnotePosition(int index, int offset, boolean outOfRange) {
        mIndex = index;
        mOffset = offset;
        mOutOfRange = outOfRange;
    }

    public int getIndex() {
        return mIndex;
    }

    public int getOffset() {
        return mOffset;
    }

    public boolean isOutOfRange() {
        return mOutOfRange;
    }

    public void setFocusStroke(boolean focusStroke) {
        isFocusStroke = focusStroke;
    }

    public void set(EnotePosition other) {
        if (other == null) {
            return;
        }
        mIndex = other.mIndex;
        mOffset = other.mOffset;
        mOutOfRange = other.mOutOfRange;
        isFocusStroke = other.isFocusStroke;
    }

    /** Negative, 0 or positive as this position is before, at or after the other. */
    public int compareTo(EnotePosition other) {
        if (mIndex != other.mIndex) {
            return mIndex < other.mIndex ? -1 : 1;
        }
        return mOffset < other.mOffset ? -1 : (mOffset == other.mOffset ? 0 : 1);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof EnotePosition)) {
            return false;
        }
        EnotePosition p = (EnotePosition) o;
        return p.mIndex == mIndex && p.mOffset == mOffset;
    }

    @Override
    public int hashCode() {
        return mIndex * 31 + mOffset;
    }

    @Override
    public String toString() {
        return "EnotePosition[" + mIndex + "," + mOffset + (isFocusStroke ? ",stroke" : "") + "]";
    }
}

package com.elnovex.eink.renderer.impl;

/**
 * The lines of a laid-out paragraph: for each line its first character, its top and its descent.
 */
public interface LineInfoList {

    /** One line of a paragraph. */
    class LineInfo {
        /** Index of the line's first character in the paragraph. */
        public int start;
        /** Top of the line, in the paragraph's coordinates. */
        public float top;
        /** Descent below the line's baseline. */
        public float descent;
    }

    int getLineCount();

    float getLineTop(int line);

    int getLineStart(int line);

    float getLineDescent(int line);

    void clear();

    void setLineTop(int index, float y);

    void setLineStart(int index, int charStartIndex);

    void setLineDescent(int index, float b);

    /** Adds a line at the end. */
    void autoAddLine();

    /** Adds lines until the index exists. */
    void autoAddLine(int index);

    /** Takes over the lines of another list. */
    void merge(LineInfoList lineInfoList);
}

package com.elnovex.pennable.enote.content;

import android.text.Editable;

/**
 * The ordered paragraphs of a note, with the edits that span paragraphs and the view range that
 * is drawn.
 */
public interface Paragraphs {

    Paragraph getParagraph(int index);

    int count();

    int size();

    /** Index of the paragraph, -1 when it is not in this list. */
    int getParagraphIndex(Paragraph p);

    /**
     * Inserts the contents at the position; each element after the first starts a new paragraph.
     * Returns the position right after the inserted content.
     */
    ParagraphPosition insert(Paragraph p, int offset, Editable[] contents);

    /** Deletes from (start, startOffset) to (end, endOffset); returns the joined position. */
    ParagraphPosition delete(Paragraph start, int startOffset, Paragraph end, int endOffset);

    /** Replaces the range with the contents; returns the position after them. */
    ParagraphPosition replace(Paragraph start, int startOffset, Paragraph end, int endOffset,
            Editable[] contents);

    /** Splits the paragraph at index at offset; the tail becomes paragraph index + 1. */
    boolean divideParagraph(int index, int offset);

    /** Appends p1 to p0 and removes p1. */
    boolean combineParagraph(Paragraph p0, Paragraph p1);

    /** The paragraph under the point (view coordinates, document scrolled by scrollY). */
    Paragraph getFocusParagraph(float x, float y, float scrollY);

    void updateViewRange();

    int getViewStartIndex();

    int getViewEndIndex();

    void setScrollOffset(int scrollY);

    void drawGridLineInTextMode(boolean draw);

    void invalidate();

    boolean isModified();

    void setModified(boolean modified);
}

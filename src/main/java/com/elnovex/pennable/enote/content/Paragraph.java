package com.elnovex.pennable.enote.content;

import android.text.Editable;
import android.text.Layout;

import java.util.List;

/**
 * One paragraph of a note. It holds two parallel layers of the same characters: the stroke layer
 * (the handwritten ink of each word) and the text layer (the recognised text). Both have the same
 * length; an offset addresses the same word in both.
 */
public interface Paragraph {

    /** Number of words (characters) in the paragraph. */
    int length();

    /** The layers' contents: [0] the stroke layer, [1] the text layer. */
    Editable[] getEditable();

    Editable getStrokeEditable();

    Editable getTextEditable();

    /**
     * The layouts shown in the current mode, top to bottom: the text layout in text mode, the
     * stroke layout in stroke mode, the stroke layout then the text layout in contrast mode.
     */
    Layout[] getLayout();

    /** Top of the paragraph in document (content) coordinates. */
    float getOffset();

    void setOffset(float offset);

    /** Height of all layouts of the paragraph. */
    float getHeight();

    /**
     * Whether the point (view coordinates, with the document scrolled by scrollY) lies on the
     * stroke layer of this paragraph.
     */
    boolean isFocusStroke(float x, float y, float scrollY);

    /** Inserts the words at offset; returns the number of characters inserted. */
    int addWords(List<Word> words, int offset);

    /** Deletes the count characters before end; returns the number deleted. */
    int deleteWord(int end, int count);
}

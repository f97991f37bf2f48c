package com.elnovex.pennable.enote.content;

import com.elnovex.pennable.content.ink.Strokes;

/**
 * One written character: its recognised text and, when it was handwritten, the ink it was
 * written with.
 */
public class Word {
    /** The recognised text of the word, one character as the input editor makes it. */
    public String penText;
    /** The strokes of the handwritten word, or null for a typed word. */
    public Strokes penContent;

    public Word() {
    }
}

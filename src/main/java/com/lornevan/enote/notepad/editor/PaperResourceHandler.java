package com.lornevan.enote.notepad.editor;

import com.lornevan.enote.notepad.R;

/**
 * The built-in covers and papers of books, by index.
 */
public class PaperResourceHandler {

    private static final int[] PAPERS = {R.drawable.notepad_paper_0};
    private static final int[] COVERS = {R.drawable.notepad_cover_0};

    /** The paper drawable of the index; the first one for an unknown index. */
    public static int getPaperId(int index) {
        return PAPERS[index >= 0 && index < PAPERS.length ? index : 0];
    }

    public static int getCoverId(int index) {
        return COVERS[index >= 0 && index < COVERS.length ? index : 0];
    }
}

package com.elnovex.enote.draft.content;

import android.content.Context;
import android.graphics.Canvas;

import com.elnovex.pennable.enote.content.EnoteException;
import com.elnovex.pennable.enote.content.Paragraphs;
import com.elnovex.widget.inkBrowser.gvt.enote.LayoutAttributes;

/**
 * The laid-out content of a note: its paragraphs, its layout settings and display mode (0 text,
 * 1 strokes, 2 strokes with the text beneath), and reading and writing its file.
 */
public interface EnoteLayout {

    Paragraphs getParagraphs();

    LayoutAttributes getAtributes();

    /** Lays every paragraph out again with the current settings. */
    void relayout();

    int getMode();

    void setMode(int mode);

    void setEnoteContentListener(EnoteLayoutListener listener);

    /** Draws the paragraphs in view; the canvas is at the top of the view. */
    void draw(Canvas canvas);

    /** Height of all paragraphs. */
    float getHeight();

    /** Loads the note file, decrypting it with the password when it is not null. */
    void openFile(Context context, String path, String password) throws EnoteException;

    /** Writes the note file, encrypting it with the password when it is not null. */
    void saveFile(Context context, String path, String password) throws EnoteException;
}

package com.lornevan.enote.notepad.editor.turnpage;

import com.lornevan.enote.notepad.editor.turnpage.components.TurnPageDir;

/**
 * Told about the steps of a page turn of the drawn (not OpenGL) page-turning widget.
 */
public interface TurnPageObserver {

    void onFingerDown();

    /** The drag showed which way the page turns. */
    void onDirPresent(TurnPageDir dir);

    /** The turn goes back: byUser when the finger went back (or was no finger), else an edge was hit. */
    void onCanceled(boolean byUser, TurnPageDir dir);

    void onForwardEnsure();

    void onBackEnsure();
}

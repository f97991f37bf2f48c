package com.lornevan.enote.notepad.editor.turnpage;

/**
 * Told when the page-turn animation starts and ends.
 */
public interface ITurnPageAnimationListener {

    void onTurnPageAnimationStart();

    void onTurnPageAnimationEnd();
}

package com.lornevan.enote.notepad.editor.turnpage;

/**
 * Told about the steps of a page turn; directions are the widget's TURNPAGE_* values.
 */
public interface ITurnPageObserver {

    /** A drag began that may turn a page. */
    void onPrepareTurnPage();

    void onStartTurnPage(int direction);

    /** The turn ended: to direction, or TURNPAGE_NONE when the page went back. */
    void onEndTurnPage(int direction);

    void onCancelTurnPage(int direction);

    /** No page in that direction (-1: before the first page, 1: after the last). */
    void onArriveEdge(int edge);
}

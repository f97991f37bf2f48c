package com.zalmevel.platform.util;

/*
 * Called when the confirm key of the in-app password keypad (KeyboardUtil) is pressed.
 */
public interface KeyBoardListener {

    void onDo();
}

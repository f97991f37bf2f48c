package com.zalmevel.platform.listener;

/*
 * Gets the text that the user typed into ActivityUtil's input dialog ("" when cancelled).
 */
public interface InputListener {

    void callBack(String input);
}

package com.lornevan.enote.notepad.logic.model.browser;

/**
 * Told when the browser model has loaded the book's pages.
 */
public interface ILoadDataObersver {

    void loaded();
}

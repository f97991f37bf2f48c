package com.lornevan.enote.notepad.logic;

import com.lornevan.enote.notepad.logic.data.BookFilesManager;

/**
 * Numbers of new pages.
 */
public class PageNumberGenerator {

    /**
     * The file name of a page appended at the end of the book: the next number after the last
     * page; with a non-null prefix the name is prefixed.
     */
    public static String getAppendPageNumber(String prefix) {
        String name = (BookFilesManager.calcPageCount() + 1) + BookFilesManager.PAGE_EXT;
        return prefix == null ? name : prefix + name;
    }
}

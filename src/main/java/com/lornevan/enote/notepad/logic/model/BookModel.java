package com.lornevan.enote.notepad.logic.model;

/**
 * The open book: its page count.
 */
public class BookModel {

    private static final BookModel sCurrent = new BookModel();

    private int pageCount;

    public static BookModel current() {
        return sCurrent;
    }

    public int getPageCount() {
        return pageCount;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }
}

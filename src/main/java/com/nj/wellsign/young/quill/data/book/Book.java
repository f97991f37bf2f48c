package com.nj.wellsign.young.quill.data.book;

import com.nj.wellsign.young.quill.Page;

import java.util.ArrayList;
import java.util.List;

/**
 * The handwriting of a document in the vertical viewer: one page for every page of the PDF, in
 * the same order (page i of the book lies over PDF page i). A book always has at least one page.
 */
public class Book {
    private final List<Page> pages = new ArrayList<>();

    public Book() {
        pages.add(newPage());
    }

    public List<Page> getPages() {
        return pages;
    }

    public int getPageCount() {
        return pages.size();
    }

    /** Page index (from 0), or null when the book has no such page. */
    public Page getPage(int index) {
        return hasPage(index) ? pages.get(index) : null;
    }

    public boolean hasPage(int index) {
        return index >= 0 && index < pages.size();
    }

    public int indexOf(Page page) {
        return pages.indexOf(page);
    }

    /** A new empty page, not yet in the book. */
    public Page newPage() {
        return new Page();
    }

    /** Puts page in at index (at the end when index is past it). */
    public void insertPage(Page page, int index) {
        pages.add(Math.max(0, Math.min(index, pages.size())), page);
    }

    /** A blank page at index: the PDF got a blank page there. */
    public void appendPage(int index) {
        insertPage(newPage(), index);
    }

    /** Takes page off the book, where it stands at index; the last page stays, emptied. */
    public void removePage(Page page, int index) {
        if (pages.size() == 1) {
            page.clearAll();
            return;
        }
        if (index >= 0 && index < pages.size() && pages.get(index) == page) {
            pages.remove(index);
        } else {
            pages.remove(page);
        }
    }

    /** Back to one empty page. */
    public void clear() {
        pages.clear();
        pages.add(newPage());
    }
}

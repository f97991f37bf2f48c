package com.nj.wellsign.young.quill.data.book;

import com.nj.wellsign.young.quill.Page;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * A note book of handwriting pages with one current page; a new book has one empty page.
 */
public class NoteBook {
    private final NoteContext noteContext;
    private final String title;
    private final UUID uuid = UUID.randomUUID();
    private final List<Page> pages = new ArrayList<>();
    private Page currentPage;

    public NoteBook(NoteContext noteContext, String title) {
        this.noteContext = noteContext;
        this.title = title;
        currentPage = new Page();
        pages.add(currentPage);
    }

    public UUID getUuid() {
        return uuid;
    }

    public List<Page> getPages() {
        return pages;
    }

    public Page getCurrentPage() {
        return currentPage;
    }

    /**
     * @throws IllegalArgumentException when page is not in this book.
     */
    public void setCurrentPage(Page page) {
        if (!pages.contains(page)) {
            throw new IllegalArgumentException("page not in book " + title);
        }
        currentPage = page;
    }
}

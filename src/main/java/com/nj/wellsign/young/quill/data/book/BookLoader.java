package com.nj.wellsign.young.quill.data.book;

import com.nj.wellsign.young.quill.Page;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Fills a note book with the pages that were kept (NoteBook.flush) for its uuid in this run of
 * the app. A book whose uuid was never kept stays as it is.
 */
public class BookLoader {
    /** The pages last kept for each book uuid. */
    private static final Map<UUID, List<Page>> kept = new HashMap<>();

    private final NoteContext noteContext;

    public BookLoader(NoteContext noteContext) {
        this.noteContext = noteContext;
    }

    static synchronized void keep(NoteBook book) {
        kept.put(book.getUuid(), new ArrayList<>(book.getPages()));
    }

    /** Puts the kept pages into book; its first page becomes current. */
    public void load(NoteBook book) {
        List<Page> pages;
        synchronized (BookLoader.class) {
            pages = kept.get(book.getUuid());
        }
        if (pages == null || pages.isEmpty()) {
            return;
        }
        book.getPages().clear();
        book.getPages().addAll(pages);
        book.setCurrentPageIndex(0);
        for (Page page : pages) {
            page.load();
            page.dirty = false;
        }
    }
}

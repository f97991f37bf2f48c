package com.nj.wellsign.young.quill.data.book;

import com.nj.wellsign.young.quill.Annotation;
import com.nj.wellsign.young.quill.Page;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * A note book of handwriting pages with one current page; a new book has one empty page. A book
 * is known by its uuid: what flush() keeps is found again by a BookLoader for a book of the same
 * uuid (the screens reopen the same book through the uuid that they keep in the SDK).
 */
public class NoteBook {
    private final NoteContext noteContext;
    private final String title;
    private final UUID uuid;
    private final List<Page> pages = new ArrayList<>();
    private Page currentPage;
    /** Pages were added, inserted or deleted since the book was loaded or flushed. */
    private boolean pagesChanged;
    private boolean open = true;

    public NoteBook(NoteContext noteContext, String title) {
        this.noteContext = noteContext;
        this.title = title;
        this.uuid = UUID.randomUUID();
        currentPage = new Page();
        pages.add(currentPage);
    }

    /** The book of this uuid, to be filled by a BookLoader; until then it has one empty page. */
    public NoteBook(NoteContext noteContext, UUID uuid) {
        this.noteContext = noteContext;
        this.title = uuid.toString();
        this.uuid = uuid;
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

    public int getPageCount() {
        return pages.size();
    }

    /** @throws IndexOutOfBoundsException when the book has no page at index. */
    public Page getPage(int index) {
        return pages.get(index);
    }

    /** The position of page in the book, or -1 when it is not in it. */
    public int indexOf(Page page) {
        return pages.indexOf(page);
    }

    /** As indexOf: the render tasks' name for it. */
    public int getPageIndex(Page page) {
        return indexOf(page);
    }

    public int getCurrentPageIndex() {
        return pages.indexOf(currentPage);
    }

    /** @throws IndexOutOfBoundsException when the book has no page at index. */
    public void setCurrentPageIndex(int index) {
        currentPage = pages.get(index);
    }

    public boolean isFirstPage() {
        return getCurrentPageIndex() == 0;
    }

    /** index is the last page of the book. */
    public boolean isLastPage(int index) {
        return index == pages.size() - 1;
    }

    /** Appends an empty page and makes it the current one. */
    public Page addPage() {
        Page page = new Page();
        pages.add(page);
        currentPage = page;
        pagesChanged = true;
        return page;
    }

    /** Puts page into the book at index (at the end when index is past it). */
    public void insertPage(Page page, int index) {
        pages.add(Math.max(0, Math.min(index, pages.size())), page);
        pagesChanged = true;
    }

    /** Moves on to the next page; the last page stays current. */
    public Page nextPage() {
        int index = getCurrentPageIndex();
        if (index < pages.size() - 1) {
            currentPage = pages.get(index + 1);
        }
        return currentPage;
    }

    /** Moves back to the previous page; the first page stays current. */
    public Page previousPage() {
        int index = getCurrentPageIndex();
        if (index > 0) {
            currentPage = pages.get(index - 1);
        }
        return currentPage;
    }

    /**
     * Takes the current page out of the book; the page after it (or, for the last page, the one
     * before it) becomes current. The only page of a book stays.
     */
    public void deleteCurrentPage() {
        if (pages.size() <= 1) {
            return;
        }
        int index = getCurrentPageIndex();
        pages.remove(index);
        currentPage = pages.get(Math.min(index, pages.size() - 1));
        pagesChanged = true;
    }

    /** Wipes everything on the current page. */
    public void clearCurrentPage() {
        for (Annotation item : new ArrayList<>(currentPage.items)) {
            currentPage.remove(item);
        }
    }

    /** Something was drawn, placed, erased, or a page added or taken out since the last flush. */
    public boolean isModified() {
        if (pagesChanged) {
            return true;
        }
        for (Page page : pages) {
            if (page.dirty) {
                return true;
            }
        }
        return false;
    }

    /** Keeps the pages for a later BookLoader of this uuid; the book counts as unmodified. */
    public void flush() {
        BookLoader.keep(this);
        pagesChanged = false;
        for (Page page : pages) {
            page.dirty = false;
        }
    }

    public boolean isOpen() {
        return open;
    }

    /** Flushes the book and closes it. */
    public void close() {
        flush();
        open = false;
    }
    /*
     * The annotate screen (WriteActivity) knows the book by these names: its book starts with one
     * page and grows with the PDF as the user pages on, a page for each PDF page.
     */

    public Page currentPage() {
        return currentPage;
    }

    /** A book has a current page while it holds the page it was last set to. */
    public boolean hasCurrent() {
        return currentPage != null && pages.contains(currentPage);
    }

    /** As setCurrentPage. */
    public void setCurrent(Page page) {
        setCurrentPage(page);
    }

    /** The page for PDF page index; a PDF page past the book's pages gets empty pages up to it. */
    public Page pageAt(int index) {
        if (index < 0) {
            throw new IndexOutOfBoundsException("page " + index);
        }
        while (pages.size() <= index) {
            pages.add(new Page());
            pagesChanged = true;
        }
        return pages.get(index);
    }

    /** Makes the page for PDF page index current (see pageAt). */
    public void selectIndex(int index) {
        currentPage = pageAt(index);
    }

    /** The index the next page appended takes: the PDF page that has no book page yet. */
    public int lastIndex() {
        return pages.size();
    }

    /** PDF page index has no book page yet: one has to be made for it. */
    public boolean isCreated(int index) {
        return index >= pages.size();
    }

    /** As addPage: a new empty page at the end, made current. */
    public Page createNewPage() {
        return addPage();
    }

    /** As addPage: a new empty page at the end, made current. */
    public Page getNewPage() {
        return addPage();
    }

    /** The page after the current one, made current; the last page stays (as nextPage). */
    public Page getSpacerPage() {
        return nextPage();
    }

    /** As insertPage. */
    public void insert(Page page, int index) {
        insertPage(page, index);
    }

    /**
     * What was on the current page has been written into the PDF page behind it (saved): it is
     * taken off the page, which now shows it through its rendering (as clearCurrentPage).
     */
    public void clearPending() {
        clearCurrentPage();
    }
}

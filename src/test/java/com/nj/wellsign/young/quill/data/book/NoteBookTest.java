package com.nj.wellsign.young.quill.data.book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.nj.wellsign.young.quill.ImageItem;
import com.nj.wellsign.young.quill.Page;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.UUID;

/**
 * What the annotate screen rests on while the user pages through a PDF: its book starts
 * with one page and keeps a page for each PDF page it reaches, at the PDF page's index; after a
 * save the current page's items, now in the PDF, are taken off it, the other pages keep theirs.
 */
@RunWith(RobolectricTestRunner.class)
public class NoteBookTest {

    @Test
    public void theAnnotateBookKeepsAPageForEachPdfPageReached() {
        NoteBook book = new NoteBook(new NoteContext(RuntimeEnvironment.getApplication()), UUID.randomUUID());
        assertEquals(1, book.lastIndex());
        assertFalse(book.isCreated(0));
        assertTrue(book.isCreated(1));

        // opened on PDF page 3 (index 2): the pages before it are there, empty
        book.selectIndex(2);
        assertEquals(3, book.getPageCount());
        assertEquals(2, book.getPageIndex(book.currentPage()));
        assertTrue(book.pageAt(1).isEmpty());

        // paging on past the book's last page appends the next page and makes it current
        Page next = book.getNewPage();
        assertEquals(3, book.getPageIndex(next));
        assertSame(next, book.currentPage());
        assertEquals(4, book.lastIndex());

        Page first = book.pageAt(0);
        first.add(new ImageItem(first.getOwner(), 5f, 5f));
        next.add(new ImageItem(next.getOwner(), 5f, 5f));
        book.clearPending();
        assertTrue(next.isEmpty());
        assertEquals(1, first.imageItems.size());
    }
}

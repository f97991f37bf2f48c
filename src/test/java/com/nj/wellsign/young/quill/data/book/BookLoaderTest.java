package com.nj.wellsign.young.quill.data.book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.nj.wellsign.young.quill.ImageItem;
import com.nj.wellsign.young.quill.Page;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * What the note screens rest on when a PDF is opened again in the same session: the book closed
 * last time is found by its uuid with its pages and items, unmodified; a book never kept stays new.
 */
@RunWith(RobolectricTestRunner.class)
public class BookLoaderTest {

    @Test
    public void aClosedBookIsLoadedAgainByItsUuid() {
        NoteContext ctx = new NoteContext(RuntimeEnvironment.getApplication());
        NoteBook book = new NoteBook(ctx, "new note");
        book.addPage();
        Page second = book.getPage(1);
        second.add(new ImageItem(second.getOwner(), 10f, 10f));
        assertTrue(book.isModified());
        book.close();

        NoteBook reopened = new NoteBook(ctx, book.getUuid());
        new BookLoader(ctx).load(reopened);
        assertEquals(2, reopened.getPageCount());
        assertEquals(1, reopened.getPage(1).imageItems.size());
        assertEquals(0, reopened.getCurrentPageIndex());
        assertFalse(reopened.isModified());

        NoteBook unknown = new NoteBook(ctx, java.util.UUID.randomUUID());
        new BookLoader(ctx).load(unknown);
        assertEquals(1, unknown.getPageCount());
        unknown.deleteCurrentPage();
        assertEquals(1, unknown.getPageCount());
    }
}

package com.lornevan.enote.notepad.logic.data;

import com.lornevan.enote.notepad.app.GDef;
import com.lornevan.enote.notepad.app.PathDef;

import java.io.File;

/**
 * The page files of the open book: page n is the file "n.note" in the book's folder.
 */
public class BookFilesManager {

    public static final String PAGE_EXT = ".note";

    /** The file of page number (it may not exist yet); null without an open book. */
    public static File findFile(int number) {
        File book = GDef.getBookPath();
        return book == null ? null : new File(book, number + PAGE_EXT);
    }

    /** How many pages the book has: the numbered page files from 1 on without a gap. */
    public static int calcPageCount() {
        int count = 0;
        File f;
        while ((f = findFile(count + 1)) != null && f.isFile()) {
            count++;
        }
        return count;
    }

    /**
     * Deletes the page and its thumbnail, and moves the following pages one number down so the
     * numbers stay without a gap.
     */
    public static boolean deletePageFile(int number) {
        File page = findFile(number);
        if (page == null || !page.exists()) {
            return false;
        }
        File thumb = PathDef.getRelatedThumbFile(page);
        if (!page.delete()) {
            return false;
        }
        if (thumb != null) {
            thumb.delete();
        }
        int count = number;
        File next;
        while ((next = findFile(count + 1)) != null && next.isFile()) {
            File to = findFile(count);
            next.renameTo(to);
            File nextThumb = PathDef.getRelatedThumbFile(next);
            if (nextThumb.exists()) {
                nextThumb.renameTo(PathDef.getRelatedThumbFile(to));
            }
            count++;
        }
        return true;
    }

    /** Deletes a file that belongs to the book (e.g. the recording of an audio note). */
    public static boolean deletePageFile(String path) {
        if (path == null) {
            return false;
        }
        File file = new File(path);
        return file.isFile() && file.delete();
    }
}

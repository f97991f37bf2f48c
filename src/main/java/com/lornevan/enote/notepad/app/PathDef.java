package com.lornevan.enote.notepad.app;

import com.elnovex.osenv.Environment;

import java.io.File;

/**
 * Where the notepad keeps its books, thumbnails and shared exports.
 */
public class PathDef {

    /** Each book is a folder here; each page of it a ".note" file. */
    public static final String STORAGE_PATH = Environment.getMydoc().getAbsolutePath() + File.separator + "记事本";
    /** Books of meetings carry this folder name in their audio paths. */
    public static final String MEETING_FOLDER = "会议";
    /** Exports for sharing. */
    public static final String SHARE_PATH = Environment.getMydoc().getAbsolutePath() + File.separator + ".share";
    /** Thumbnails of a book's pages are kept in this hidden folder beside the pages. */
    public static final String THUMB_FOLDER = ".thumb";
    public static final String THUMB_EXT = ".png";

    /** The thumbnail file of a page file; null for a null page. */
    public static File getRelatedThumbFile(File pageFile) {
        if (pageFile == null) {
            return null;
        }
        return new File(new File(pageFile.getParentFile(), THUMB_FOLDER), pageFile.getName() + THUMB_EXT);
    }
}

package com.elnovex.enote.entry.encryption;

import com.elnovex.enote.shared.encryption.utils.EncryptInfo;

import java.io.File;
import java.util.Arrays;

/**
 * Password checks of notepad folders, whose pages are each an encrypted file.
 */
public class NoteEncrypteVerify {

    /** The first page file of a note folder (by name), or null when it has none. */
    public static File getFirstPage(String noteFolder) {
        File[] pages = new File(noteFolder).listFiles(EncryptInfo.notePageFilter);
        if (pages == null || pages.length == 0) {
            return null;
        }
        Arrays.sort(pages);
        return pages[0];
    }
}

package com.lornevan.enote.notepad.utils;

import com.lornevan.enote.notepad.app.GDef;
import com.lornevan.enote.notepad.logic.data.BookFilesManager;
import com.elnovex.util.EoxmlHelper;

import java.io.File;

/**
 * Checks of a book's encryption.
 */
public class EncryptHelper {

    /**
     * Whether the book needs its password repaired before the page can be opened: the page file is
     * encrypted but the book's password (none, or another) does not open it.
     */
    public static boolean isRequestRepairPassword(int pageNumber) {
        File page = BookFilesManager.findFile(pageNumber);
        if (page == null || !page.isFile() || !EoxmlHelper.isEncrypt(page.getPath())) {
            return false;
        }
        String password = GDef.getPassword();
        return StringUtils.isEmpty(password) || !EoxmlHelper.validate(page, password);
    }
}

package com.elnovex.enote.draft.util;

import com.elnovex.enote.shared.encryption.utils.FileUtil;

import java.io.File;

/**
 * Keeps a copy of a draft before it is overwritten, in the .backup folder beside it, so a save that
 * breaks the file can be undone by hand.
 */
public class DraftBackupUtil {

    private static DraftBackupUtil sInstance;

    private DraftBackupUtil() {
    }

    public static synchronized DraftBackupUtil getInstance() {
        if (sInstance == null) {
            sInstance = new DraftBackupUtil();
        }
        return sInstance;
    }

    /** The backup file of a draft. */
    public File getBackupFile(String path) {
        File f = new File(path);
        return new File(new File(f.getParentFile(), ".backup"), f.getName());
    }

    /** Copies the draft to its backup; false when there is no draft or the copy failed. */
    public boolean backup(String path) {
        if (path == null) {
            return false;
        }
        // commons-io's copy (through FileUtil) makes the .backup folder when it is missing
        return FileUtil.copyFile(new File(path), getBackupFile(path));
    }
}

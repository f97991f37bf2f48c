package com.elnovex.enote.draft.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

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
        File src = new File(path);
        if (!src.isFile()) {
            return false;
        }
        File dst = getBackupFile(path);
        File dir = dst.getParentFile();
        if (!dir.exists() && !dir.mkdirs()) {
            return false;
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(src);
            out = new FileOutputStream(dst);
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}

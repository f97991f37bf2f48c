package com.elnovex.enote.shared.utils.storage;

import android.content.Context;
import android.util.Log;

import com.elnovex.enote.shared.encryption.utils.FileUtil;
import com.elnovex.osenv.Environment;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Files and folders of the note modules on the storage: recovery folders, free names, tidying.
 */
public class Storage {

    private static final String TAG = "Storage";

    /** Where damaged notes and write backups are kept. */
    public static final String MY_DOC_RECOVERY_FOLDER = Environment.getMydoc().getAbsolutePath() + "/.recovery";

    /**
     * The recovery folder of the calling module (by package), made when missing; null when it can
     * not be made.
     */
    public static File ensureModuleRecoveryFolder(Context context) {
        File folder = new File(MY_DOC_RECOVERY_FOLDER, context == null ? "common" : context.getPackageName());
        if (!folder.exists() && !folder.mkdirs()) {
            Log.e(TAG, "can not make " + folder);
            return null;
        }
        return folder;
    }

    /** A file beside des whose name is still free: name(1).ext, name(2).ext, … */
    public static File recommendDesFile(File des) {
        if (!des.exists()) {
            return des;
        }
        String name = des.getName();
        int dot = name.lastIndexOf('.');
        String base = dot > 0 ? name.substring(0, dot) : name;
        String ext = dot > 0 ? name.substring(dot) : "";
        for (int i = 1; ; i++) {
            File f = new File(des.getParentFile(), base + "(" + i + ")" + ext);
            if (!f.exists()) {
                return f;
            }
        }
    }

    public static boolean copyFile(File src, File des) {
        return FileUtil.copyFile(src, des);
    }

    /**
     * When the files of the folder take more than maxBytes, deletes the oldest until they take no
     * more than keepRatio of maxBytes.
     */
    public static void tidyFolder(String folder, long maxBytes, float keepRatio) {
        File dir = new File(folder);
        File[] files = listFilesDeep(dir);
        long total = 0;
        for (File f : files) {
            total += f.length();
        }
        if (total <= maxBytes) {
            return;
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        long keep = (long) (maxBytes * keepRatio);
        for (File f : files) {
            if (total <= keep) {
                break;
            }
            long len = f.length();
            if (f.delete()) {
                total -= len;
            }
        }
    }

    private static File[] listFilesDeep(File dir) {
        java.util.List<File> out = new java.util.ArrayList<File>();
        File[] children = dir.listFiles();
        if (children != null) {
            for (File c : children) {
                if (c.isDirectory()) {
                    out.addAll(Arrays.asList(listFilesDeep(c)));
                } else {
                    out.add(c);
                }
            }
        }
        return out.toArray(new File[0]);
    }
}

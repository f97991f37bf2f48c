// Stand-in for utilcode's (com.blankj:utilcode) FileUtils: file name and extension helpers.
package com.blankj.utilcode.util;

import java.io.File;

public final class FileUtils {
    private FileUtils() {
    }

    /** "dir/a.b.pdf" gives "pdf"; a name without a dot gives "". */
    public static String getFileExtension(File file) {
        return file == null ? "" : getFileExtension(file.getPath());
    }

    public static String getFileExtension(String filePath) {
        if (filePath == null || filePath.trim().isEmpty()) {
            return "";
        }
        int dot = filePath.lastIndexOf('.');
        int sep = filePath.lastIndexOf(File.separatorChar);
        return dot == -1 || sep >= dot ? "" : filePath.substring(dot + 1);
    }

    /** "dir/a.b.pdf" gives "a.b". */
    public static String getFileNameNoExtension(File file) {
        return file == null ? "" : getFileNameNoExtension(file.getPath());
    }

    public static String getFileNameNoExtension(String filePath) {
        if (filePath == null || filePath.trim().isEmpty()) {
            return "";
        }
        int dot = filePath.lastIndexOf('.');
        int sep = filePath.lastIndexOf(File.separatorChar);
        if (sep == -1) {
            return dot == -1 ? filePath : filePath.substring(0, dot);
        }
        return dot == -1 || sep > dot ? filePath.substring(sep + 1) : filePath.substring(sep + 1, dot);
    }
}

package com.nj.wellsign.young.wellsignsdk.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * File helpers of the signing screens: copying a document or signature file, listing the saved
 * signatures, emptying a cache folder.
 */
public class FileCopier {

    /**
     * Copies source to target, making target's folder when missing and replacing an existing
     * target.
     *
     * @return false when the source is missing or the copy failed.
     */
    public static boolean copy(String source, String target) {
        File from = new File(source);
        if (!from.isFile()) {
            return false;
        }
        File to = new File(target);
        File parent = to.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(from);
            out = new FileOutputStream(to);
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            close(in);
            close(out);
        }
    }

    /**
     * The files (not folders) directly in path; empty when path is missing or not a folder.
     */
    public static List<File> listFiles(String path) {
        List<File> files = new ArrayList<>();
        File[] children = new File(path).listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isFile()) {
                    files.add(child);
                }
            }
        }
        return files;
    }

    /**
     * Deletes everything inside dir and keeps dir itself.
     */
    public static void clearDir(File dir) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                clearDir(child);
            }
            child.delete();
        }
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}

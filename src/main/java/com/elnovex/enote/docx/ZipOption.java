package com.elnovex.enote.docx;

import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Zips and unzips the folders of docx files.
 */
public class ZipOption {

    private static final String TAG = "ZipOption";

    /**
     * Unpacks the zip file into destDir, keeping the entries' folders; entries that would land
     * outside destDir are skipped. With deleteSource the zip file is deleted afterwards.
     */
    public static boolean unZip(String zipPath, String destDir, boolean deleteSource) {
        File dest = new File(destDir);
        ZipInputStream in = null;
        try {
            String root = dest.getCanonicalPath() + File.separator;
            in = new ZipInputStream(new FileInputStream(zipPath));
            ZipEntry e;
            byte[] buf = new byte[8192];
            while ((e = in.getNextEntry()) != null) {
                File out = new File(dest, e.getName());
                if (!out.getCanonicalPath().startsWith(root)) {
                    Log.w(TAG, "skip entry outside target: " + e.getName());
                    continue;
                }
                if (e.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                out.getParentFile().mkdirs();
                OutputStream os = new BufferedOutputStream(new FileOutputStream(out));
                try {
                    int n;
                    while ((n = in.read(buf)) > 0) {
                        os.write(buf, 0, n);
                    }
                } finally {
                    os.close();
                }
            }
        } catch (IOException ex) {
            Log.e(TAG, "unZip " + zipPath, ex);
            return false;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
        if (deleteSource) {
            new File(zipPath).delete();
        }
        return true;
    }

    /** Packs the files under srcDir into zipPath, with names relative to srcDir. */
    public static boolean zip(String srcDir, String zipPath) {
        File src = new File(srcDir);
        ZipOutputStream out = null;
        try {
            out = new ZipOutputStream(new FileOutputStream(zipPath));
            add(out, src, "");
            return true;
        } catch (IOException e) {
            Log.e(TAG, "zip " + srcDir, e);
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private static void add(ZipOutputStream out, File file, String name) throws IOException {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File c : children) {
                    add(out, c, name.length() == 0 ? c.getName() : name + "/" + c.getName());
                }
            }
            return;
        }
        out.putNextEntry(new ZipEntry(name));
        InputStream in = new FileInputStream(file);
        try {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        } finally {
            in.close();
        }
        out.closeEntry();
    }
}

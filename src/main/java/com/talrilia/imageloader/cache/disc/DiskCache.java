package com.talrilia.imageloader.cache.disc;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 图片的磁盘缓存：每个地址一个文件（文件名为地址的散列）。
 */
public class DiskCache {
    private final File dir;

    public DiskCache(File dir) {
        this.dir = dir;
    }

    public File getDirectory() {
        return dir;
    }

    /** The cached file of the uri, or null when it is not cached. */
    public File get(String imageUri) {
        File f = file(imageUri);
        return f.exists() ? f : null;
    }

    private File file(String imageUri) {
        return new File(dir, Integer.toHexString(imageUri.hashCode()) + "_" + imageUri.length());
    }

    /** Stores the stream's bytes for the uri; the listener hears the progress. */
    public File save(String imageUri, InputStream in, int total, ProgressListener listener) throws IOException {
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File tmp = new File(dir, file(imageUri).getName() + ".tmp");
        int done = 0;
        try (OutputStream out = new FileOutputStream(tmp)) {
            byte[] buf = new byte[32 * 1024];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
                done += n;
                if (listener != null) {
                    listener.onBytesCopied(done, total > 0 ? total : done);
                }
            }
        }
        File target = file(imageUri);
        if (!tmp.renameTo(target)) {
            tmp.delete();
            throw new IOException("cannot store " + imageUri);
        }
        return target;
    }

    public boolean remove(String imageUri) {
        return file(imageUri).delete();
    }

    /** Deletes every cached file. */
    public void clear() {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
    }

    public interface ProgressListener {
        void onBytesCopied(int current, int total);
    }
}

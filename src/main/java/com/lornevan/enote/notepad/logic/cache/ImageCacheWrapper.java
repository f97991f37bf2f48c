package com.lornevan.enote.notepad.logic.cache;

/**
 * The process-wide thumbnail cache: an eighth of the heap.
 */
public class ImageCacheWrapper {

    private static ImageCache sCache;

    public static synchronized ImageCache get() {
        if (sCache == null) {
            sCache = new ImageCache((int) (Runtime.getRuntime().maxMemory() / 8));
        }
        return sCache;
    }
}

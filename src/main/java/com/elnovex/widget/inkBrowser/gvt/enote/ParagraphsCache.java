package com.elnovex.widget.inkBrowser.gvt.enote;

import android.text.Layout;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Keeps the laid-out lines of paragraphs, so that a paragraph that has not changed is not laid
 * out again on every draw. The cache is emptied when the note's look changes (clear), a changed
 * paragraph drops its own entry (removeCache), and no new entries are made while the editor is
 * paused (stopCreateCache, until setEnable(true)).
 */
public class ParagraphsCache {

    private static ParagraphsCache sInstance;

    private final Map<ParagraphNode, Layout[]> mLayouts = new WeakHashMap<ParagraphNode, Layout[]>();
    private boolean mEnable = true;

    private ParagraphsCache() {
    }

    public static synchronized ParagraphsCache getInstance() {
        if (sInstance == null) {
            sInstance = new ParagraphsCache();
        }
        return sInstance;
    }

    /** Drops the cache with all its entries; the next getInstance starts an empty one. */
    public static synchronized void setNull() {
        if (sInstance != null) {
            sInstance.clear();
        }
        sInstance = null;
    }

    public static synchronized void removeCache(ParagraphNode node) {
        if (sInstance != null && node != null) {
            synchronized (sInstance.mLayouts) {
                sInstance.mLayouts.remove(node);
            }
        }
    }

    public void setEnable(boolean enable) {
        mEnable = enable;
    }

    public boolean isEnable() {
        return mEnable;
    }

    public void stopCreateCache() {
        mEnable = false;
    }

    public void clear() {
        synchronized (mLayouts) {
            mLayouts.clear();
        }
    }

    Layout[] get(ParagraphNode node) {
        synchronized (mLayouts) {
            return mLayouts.get(node);
        }
    }

    void put(ParagraphNode node, Layout[] layouts) {
        if (!mEnable) {
            return;
        }
        synchronized (mLayouts) {
            mLayouts.put(node, layouts);
        }
    }
}

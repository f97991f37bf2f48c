package com.nj.wellsign.young.quill.data.book.undo;

import com.nj.wellsign.young.quill.Annotation;
import com.nj.wellsign.young.quill.OnStrokeHistoryChange;
import com.nj.wellsign.young.quill.Page;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the history of what was drawn on and erased from the pages of a handwriting view (the
 * view reports each change), and tells the history listener when it changes.
 */
public class UndoManager {
    private static UndoManager instance;

    /** One change: items added to or removed from a page. */
    private static class Change {
        final Page page;
        final List<Annotation> items;
        final boolean added;

        Change(Page page, List<Annotation> items, boolean added) {
            this.page = page;
            this.items = items;
            this.added = added;
        }
    }

    private final List<Change> history = new ArrayList<>();
    private OnStrokeHistoryChange historyListener;

    public static synchronized UndoManager getInstance() {
        if (instance == null) {
            instance = new UndoManager();
        }
        return instance;
    }

    public void setHistoryListener(OnStrokeHistoryChange historyListener) {
        this.historyListener = historyListener;
    }

    /** The view drew items onto page. */
    public void onAdded(Page page, List<? extends Annotation> items) {
        record(new Change(page, new ArrayList<Annotation>(items), true));
    }

    /** The view erased items from page. */
    public void onRemoved(Page page, List<? extends Annotation> items) {
        record(new Change(page, new ArrayList<Annotation>(items), false));
    }

    private void record(Change change) {
        history.add(change);
        if (historyListener != null) {
            historyListener.onGraphicsChanged(history.size(), change.added);
        }
    }
}

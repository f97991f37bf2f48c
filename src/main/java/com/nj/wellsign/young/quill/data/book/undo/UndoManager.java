package com.nj.wellsign.young.quill.data.book.undo;

import com.nj.wellsign.young.quill.Annotation;
import com.nj.wellsign.young.quill.OnStrokeHistoryChange;
import com.nj.wellsign.young.quill.Page;
import com.nj.wellsign.young.verticalScreen.hq.doc.viewer.DV_PageContainer;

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
        /** The document page it was made on (the vertical viewer's page in sight), or -1. */
        int pageIndex = -1;

        Change(Page page, List<Annotation> items, boolean added) {
            this.page = page;
            this.items = items;
            this.added = added;
        }
    }

    private final List<Change> history = new ArrayList<>();
    private OnStrokeHistoryChange historyListener;
    /** Changes undone, the last undone last; a new change drops them. */
    private final List<Change> undone = new ArrayList<>();
    /** The vertical viewer's pages: changes are made on its page in sight and shown through it. */
    private DV_PageContainer pageContainer;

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
        if (pageContainer != null) {
            change.pageIndex = pageContainer.getCurrentPageIndex();
        }
        undone.clear();
        history.add(change);
        if (historyListener != null) {
            historyListener.onGraphicsChanged(history.size(), change.added);
        }
    }

    public void setPageContainer(DV_PageContainer pageContainer) {
        this.pageContainer = pageContainer;
    }

    /** Takes back the last change made on document page pageIndex. */
    public void undo(int pageIndex) {
        Change change = last(history, pageIndex);
        if (change != null) {
            apply(change, !change.added);
            history.remove(change);
            undone.add(change);
        }
    }

    /** Makes again the last change undone on document page pageIndex. */
    public void redo(int pageIndex) {
        Change change = last(undone, pageIndex);
        if (change != null) {
            apply(change, change.added);
            undone.remove(change);
            history.add(change);
        }
    }

    /** Forgets every change (the document is closed). */
    public void clear() {
        history.clear();
        undone.clear();
    }

    private static Change last(List<Change> changes, int pageIndex) {
        for (int i = changes.size() - 1; i >= 0; i--) {
            if (changes.get(i).pageIndex == pageIndex) {
                return changes.get(i);
            }
        }
        return null;
    }

    /** Puts the change's items on its page (add) or takes them off, and shows the page. */
    private void apply(Change change, boolean add) {
        for (Annotation item : change.items) {
            if (add) {
                change.page.add(item);
            } else {
                change.page.remove(item);
            }
        }
        if (historyListener != null) {
            historyListener.onGraphicsChanged(history.size(), add);
        }
        if (pageContainer != null) {
            pageContainer.run();
        }
    }
}

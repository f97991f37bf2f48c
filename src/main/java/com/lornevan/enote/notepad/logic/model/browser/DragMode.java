package com.lornevan.enote.notepad.logic.model.browser;

import android.content.Context;

import com.lornevan.enote.notepad.logic.model.been.PageInfo;

import java.util.List;

/**
 * One drag of pages in the browser: the order of the pages before the drag is kept, the moves are
 * made on the BrowserModel, and the drag is either cancelled (adjustData puts the old order back)
 * or written to the book (TaskManager's DRAG task) and forgotten.
 */
public class DragMode {

    private static final DragMode sInstance = new DragMode();

    private List<PageInfo> originalOrder;
    private int dropPosition = -1;

    public static DragMode getInstance() {
        return sInstance;
    }

    private void keepOriginal() {
        if (originalOrder == null) {
            originalOrder = BrowserModel.getInstance().getPages();
        }
    }

    /** Moves grid item from to the place of grid item to. */
    public void exchangeGridItems(int from, int to) {
        keepOriginal();
        BrowserModel.getInstance().moveGridItem(from, to);
    }

    /** Moves list group from to the place of group to. */
    public void exchangeListGroups(int from, int to) {
        keepOriginal();
        BrowserModel.getInstance().moveListGroup(from, to);
    }

    /** Moves one page into group toGroup, after its head. */
    public void movePageToGroup(int pageNumber, int toGroup) {
        keepOriginal();
        BrowserModel.getInstance().movePageToGroup(pageNumber, toGroup);
    }

    /** The grid's drag ended with its item at dropPosition. */
    public void draggedChangeData(int dropPosition) {
        this.dropPosition = dropPosition;
    }

    /** The list's drag ended with its row at dragPosition. */
    public void draggedChangeListData(Context context, int dragPosition) {
        this.dropPosition = dragPosition;
    }

    /** Where the last drag ended (-1 when none). */
    public int getDropPosition() {
        return dropPosition;
    }

    /** Whether the drag changed the order of the pages. */
    public boolean isChanged() {
        return originalOrder != null && !originalOrder.equals(BrowserModel.getInstance().getPages());
    }

    /** The drag is cancelled: the pages go back to their order before it. */
    public void adjustData() {
        if (originalOrder != null) {
            BrowserModel.getInstance().setPageOrder(originalOrder);
        }
        cleaerDragData();
    }

    /** Forgets the drag (after it was written or cancelled). */
    public void cleaerDragData() {
        originalOrder = null;
        dropPosition = -1;
        BrowserModel.mdragcount = 0;
    }
}

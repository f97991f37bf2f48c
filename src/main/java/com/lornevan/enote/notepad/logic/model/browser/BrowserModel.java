package com.lornevan.enote.notepad.logic.model.browser;

import android.os.AsyncTask;

import com.lornevan.enote.notepad.app.GDef;
import com.lornevan.enote.notepad.logic.data.BookFilesManager;
import com.lornevan.enote.notepad.logic.model.PageModel;
import com.lornevan.enote.notepad.logic.model.been.PageInfo;
import com.elnovex.util.eoxml.EoxmlFactory;
import com.elnovex.util.eoxml.EoxmlReader;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * The pages of the open book as the page browser shows them. A page with a title heads a group:
 * the untitled pages after it, up to the next titled page, belong to it; untitled pages before the
 * first title stand alone. The grid shows one item per group (its head) and, for groups expanded
 * in the grid, the other pages after the head; the list shows the groups with their other pages as
 * children. With the mark filter only marked pages (special mark) are shown. Selected pages are
 * kept by page number. The order of the pages may be changed by dragging (DragMode) before it is
 * written to the files.
 */
public class BrowserModel {

    /** Moves made by the current drag. */
    public static int mdragcount;

    private static final BrowserModel sInstance = new BrowserModel();

    /** All pages of the book, in their (possibly dragged) order. */
    private final List<PageInfo> pages = new ArrayList<PageInfo>();
    /** The groups shown: each a head and its other pages. */
    private final List<List<PageInfo>> groups = new ArrayList<List<PageInfo>>();
    private final List<PageInfo> gridItems = new ArrayList<PageInfo>();
    private final Set<Integer> expandedNumbers = new HashSet<Integer>();
    private final TreeMap<Integer, PageInfo> selectedPages = new TreeMap<Integer, PageInfo>();
    private boolean filterMark;
    private volatile boolean loading;
    private int gridViewPosition;
    private int listViewPosition;

    public static BrowserModel getInstance() {
        return sInstance;
    }

    /**
     * Reads the pages of the open book (number, title, mark, dates; not the ink) in the background;
     * the observer hears when they are ready. The views are placed at page currentPage.
     */
    public void load(final int currentPage, final ILoadDataObersver observer) {
        loading = true;
        new AsyncTask<Void, Void, List<PageInfo>>() {
            @Override
            protected List<PageInfo> doInBackground(Void... params) {
                return readPages();
            }

            @Override
            protected void onPostExecute(List<PageInfo> result) {
                setPages(result, currentPage);
                if (observer != null) {
                    observer.loaded();
                }
            }
        }.execute();
    }

    private static List<PageInfo> readPages() {
        List<PageInfo> result = new ArrayList<PageInfo>();
        int count = BookFilesManager.calcPageCount();
        for (int n = 1; n <= count; n++) {
            File file = BookFilesManager.findFile(n);
            PageInfo info = new PageInfo();
            info.setPagePath(file.getPath());
            info.setPageNumber(n);
            EoxmlReader reader = null;
            try {
                reader = EoxmlFactory.getReader(file);
                reader.setPassword(GDef.getPassword());
                PageModel.retrieveFromXmlReader(reader, info);
            } catch (IOException e) {
                info.setDataNormal(false);
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException ignored) {
                    }
                }
            }
            result.add(info);
        }
        return result;
    }

    /**
     * Takes the pages read from the book and builds the views' data, unfiltered: a browser opens
     * with its mark filter off, and a delete turns it off (BrowserController).
     */
    public synchronized void setPages(List<PageInfo> list, int currentPage) {
        pages.clear();
        pages.addAll(list);
        selectedPages.clear();
        loading = false;
        reBuildData(false, currentPage);
    }

    public boolean isLoading() {
        return loading;
    }

    /**
     * Builds the groups, grid and list anew, with or without the mark filter, and places the views
     * at the item of page pageNumber.
     */
    public synchronized void reBuildData(boolean filterMark, int pageNumber) {
        this.filterMark = filterMark;
        groups.clear();
        List<PageInfo> group = null;
        for (PageInfo p : pages) {
            if (filterMark && p.getSpecialMark() <= 0) {
                continue;
            }
            if (group == null || p.isGroupSubject() || !groups.get(groups.size() - 1).get(0).isGroupSubject()) {
                group = new ArrayList<PageInfo>();
                groups.add(group);
            }
            group.add(p);
        }
        buildGrid();
        gridViewPosition = Math.max(0, gridIndexOf(pageNumber));
        listViewPosition = Math.max(0, groupIndexOf(pageNumber));
    }

    private void buildGrid() {
        gridItems.clear();
        for (List<PageInfo> g : groups) {
            PageInfo head = g.get(0);
            gridItems.add(head);
            if (head.isGroupSubject() && expandedNumbers.contains(head.getPageNumber())) {
                gridItems.addAll(g.subList(1, g.size()));
            }
        }
    }

    private int gridIndexOf(int pageNumber) {
        for (int i = 0; i < gridItems.size(); i++) {
            for (PageInfo p : pagesOfGridItem(i)) {
                if (p.getPageNumber() == pageNumber) {
                    return i;
                }
            }
        }
        return -1;
    }

    private int groupIndexOf(int pageNumber) {
        for (int i = 0; i < groups.size(); i++) {
            for (PageInfo p : groups.get(i)) {
                if (p.getPageNumber() == pageNumber) {
                    return i;
                }
            }
        }
        return -1;
    }

    private PageInfo pageWithNumber(int pageNumber) {
        for (PageInfo p : pages) {
            if (p.getPageNumber() == pageNumber) {
                return p;
            }
        }
        return null;
    }

    private boolean isHead(PageInfo info) {
        for (List<PageInfo> g : groups) {
            if (g.get(0) == info) {
                return true;
            }
        }
        return false;
    }

    private List<PageInfo> groupOf(PageInfo info) {
        for (List<PageInfo> g : groups) {
            if (g.contains(info)) {
                return g;
            }
        }
        return Collections.emptyList();
    }

    /** The pages a grid item stands for: a folded head its whole group, any other item itself. */
    private List<PageInfo> pagesOfGridItem(int position) {
        PageInfo info = gridItems.get(position);
        if (isHead(info) && !expandedNumbers.contains(info.getPageNumber())) {
            return groupOf(info);
        }
        return Collections.singletonList(info);
    }

    // ---- counts and items

    /** All pages of the book. */
    public synchronized int getCount() {
        return pages.size();
    }

    public synchronized int getMarkCount() {
        int count = 0;
        for (PageInfo p : pages) {
            if (p.getSpecialMark() > 0) {
                count++;
            }
        }
        return count;
    }

    public synchronized int getGridCount() {
        return gridItems.size();
    }

    public synchronized PageInfo getGridItem(int position) {
        return gridItems.get(position);
    }

    /**
     * The pages of the group that the grid item at position heads (the head first); empty for an
     * item that heads no group (a page shown inside an expanded group); null past the grid.
     */
    public synchronized List<PageInfo> getListChild(int position) {
        if (position < 0 || position >= gridItems.size()) {
            return null;
        }
        PageInfo info = gridItems.get(position);
        return isHead(info) ? new ArrayList<PageInfo>(groupOf(info)) : new ArrayList<PageInfo>();
    }

    public synchronized int getListGroupCount() {
        return groups.size();
    }

    public synchronized PageInfo getListGroupItem(int groupPosition) {
        return groups.get(groupPosition).get(0);
    }

    /** The pages of a group after its head. */
    public synchronized int getListChildCount(int groupPosition) {
        return groups.get(groupPosition).size() - 1;
    }

    public synchronized PageInfo getListChildItem(int groupPosition, int childPosition) {
        return groups.get(groupPosition).get(childPosition + 1);
    }

    public int getGridViewPosition() {
        return gridViewPosition;
    }

    public int getListViewPosition() {
        return listViewPosition;
    }

    // ---- folding groups in the grid

    public synchronized boolean gridIsExpanded(int pageNumber) {
        return expandedNumbers.contains(pageNumber);
    }

    /** Unfolds or folds the group of page pageNumber; rebuild keeps it unfolded (data built anew). */
    public synchronized void adjustExpandedNumbers(boolean rebuild, int pageNumber) {
        if (rebuild || !expandedNumbers.contains(pageNumber)) {
            expandedNumbers.add(pageNumber);
        } else {
            expandedNumbers.remove(pageNumber);
        }
    }

    /**
     * Builds the grid for the folding of the group headed by page pageNumber (title text) at
     * position, and keeps the grid there. On a rebuild a page that no longer heads a group of that
     * title is not unfolded.
     */
    public synchronized void buildGridGroupData(int position, String text, int pageNumber, boolean rebuild) {
        PageInfo head = pageWithNumber(pageNumber);
        if (rebuild && (head == null || !head.isGroupSubject() || text == null || !text.equals(head.getPageTitle()))) {
            expandedNumbers.remove(pageNumber);
        }
        buildGrid();
        gridViewPosition = Math.min(Math.max(0, position), Math.max(0, gridItems.size() - 1));
    }

    /** Folds every group of the grid. */
    public synchronized void clearExpandedNumbers() {
        expandedNumbers.clear();
        buildGrid();
    }

    // ---- selection

    public synchronized Map<Integer, PageInfo> getSelectedPages() {
        return selectedPages;
    }

    /** The numbers of the selected pages, lowest first. */
    public synchronized Integer[] getSelectPagesNumbers() {
        return selectedPages.keySet().toArray(new Integer[0]);
    }

    public synchronized boolean isSelected(int pageNumber) {
        return selectedPages.containsKey(pageNumber);
    }

    public synchronized void clearSelectedPages() {
        selectedPages.clear();
    }

    /**
     * Selects the pages of the grid item at position (a folded group: all its pages); without
     * selectOnly a selected item is unselected instead.
     */
    public synchronized void selectPageFromGrid(int pageNumber, int position, boolean selectOnly) {
        if (position < 0 || position >= gridItems.size()) {
            return;
        }
        List<PageInfo> items = pagesOfGridItem(position);
        if (!selectOnly && selectedPages.containsKey(pageNumber)) {
            for (PageInfo p : items) {
                selectedPages.remove(p.getPageNumber());
            }
        } else {
            for (PageInfo p : items) {
                selectedPages.put(p.getPageNumber(), p);
            }
        }
    }

    public synchronized void cancelSelectPageFromGrid(int pageNumber, int position) {
        if (position < 0 || position >= gridItems.size()) {
            selectedPages.remove(pageNumber);
            return;
        }
        for (PageInfo p : pagesOfGridItem(position)) {
            selectedPages.remove(p.getPageNumber());
        }
    }

    /**
     * Selects or unselects a row of the list: a group row (childPosition -1) with all its pages, a
     * child row its page.
     */
    public synchronized void selectPageFromList(int groupPosition, int childPosition, PageInfo info) {
        List<PageInfo> items = childPosition == -1 ? groups.get(groupPosition) : Collections.singletonList(info);
        boolean unselect = selectedPages.containsKey(info.getPageNumber());
        for (PageInfo p : items) {
            if (unselect) {
                selectedPages.remove(p.getPageNumber());
            } else {
                selectedPages.put(p.getPageNumber(), p);
            }
        }
    }

    // ---- order of the pages (dragging)

    /** The pages in their present order. */
    public synchronized List<PageInfo> getPages() {
        return new ArrayList<PageInfo>(pages);
    }

    /** Puts the pages back in this order (the same pages), the views staying where they are. */
    public synchronized void setPageOrder(List<PageInfo> order) {
        pages.clear();
        pages.addAll(order);
        buildGroupsKeepingPositions();
    }

    /**
     * Moves the pages of grid item from to the place of grid item to: before it when moving up,
     * after its pages when moving down.
     */
    public synchronized void moveGridItem(int from, int to) {
        if (from == to || from < 0 || to < 0 || from >= gridItems.size() || to >= gridItems.size()) {
            return;
        }
        List<PageInfo> moving = new ArrayList<PageInfo>(pagesOfGridItem(from));
        List<PageInfo> target = pagesOfGridItem(to);
        movePages(moving, from < to ? target.get(target.size() - 1) : target.get(0), from < to);
        gridViewPosition = to;
    }

    /** Moves group from (its head and pages) before or after group to. */
    public synchronized void moveListGroup(int from, int to) {
        if (from == to || from < 0 || to < 0 || from >= groups.size() || to >= groups.size()) {
            return;
        }
        List<PageInfo> moving = new ArrayList<PageInfo>(groups.get(from));
        List<PageInfo> target = groups.get(to);
        movePages(moving, from < to ? target.get(target.size() - 1) : target.get(0), from < to);
        listViewPosition = to;
    }

    /** Moves one page so that it follows the head of group toGroup (its first page). */
    public synchronized void movePageToGroup(int pageNumber, int toGroup) {
        PageInfo page = pageWithNumber(pageNumber);
        if (page == null || toGroup < 0 || toGroup >= groups.size()) {
            return;
        }
        PageInfo head = groups.get(toGroup).get(0);
        if (head == page) {
            return;
        }
        movePages(Collections.singletonList(page), head, true);
        listViewPosition = toGroup;
    }

    private void movePages(List<PageInfo> moving, PageInfo anchor, boolean after) {
        if (moving.contains(anchor)) {
            return;
        }
        pages.removeAll(moving);
        int at = pages.indexOf(anchor) + (after ? 1 : 0);
        pages.addAll(at, moving);
        mdragcount++;
        buildGroupsKeepingPositions();
    }

    private void buildGroupsKeepingPositions() {
        int grid = gridViewPosition;
        int list = listViewPosition;
        reBuildData(filterMark, 1);
        gridViewPosition = grid;
        listViewPosition = list;
    }
}

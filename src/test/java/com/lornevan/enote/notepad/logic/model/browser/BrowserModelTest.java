package com.lornevan.enote.notepad.logic.model.browser;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lornevan.enote.notepad.logic.model.been.PageInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The page browser's rules: titled pages head groups, folded groups select as a whole, the mark filter, cancelling a drag. */
@RunWith(RobolectricTestRunner.class)
public class BrowserModelTest {

    private final BrowserModel model = BrowserModel.getInstance();

    private static PageInfo page(int n, String title, int mark) {
        PageInfo p = new PageInfo();
        p.setPageNumber(n);
        p.setPagePath("/book/" + n + ".note");
        p.setPageTitle(title);
        p.setGroupSubject(title != null);
        p.setSpecialMark(mark);
        return p;
    }

    /** Page 1 alone, group "A" (2, 3), group "B" (4 marked, 5). */
    @Before
    public void setUp() {
        List<PageInfo> pages = new ArrayList<PageInfo>();
        pages.add(page(1, null, 0));
        pages.add(page(2, "A", 0));
        pages.add(page(3, null, 0));
        pages.add(page(4, "B", 1));
        pages.add(page(5, null, 0));
        model.clearExpandedNumbers();
        model.setPages(pages, 1);
    }

    private int[] gridNumbers() {
        int[] n = new int[model.getGridCount()];
        for (int i = 0; i < n.length; i++) {
            n[i] = model.getGridItem(i).getPageNumber();
        }
        return n;
    }

    @Test
    public void foldedGroupsSelectWholeAndUnfoldedPagesAlone() {
        assertArrayEquals(new int[] {1, 2, 4}, gridNumbers());
        assertEquals(3, model.getListGroupCount());
        assertEquals(1, model.getListChildCount(1));

        model.selectPageFromGrid(2, 1, false);
        assertArrayEquals(new Integer[] {2, 3}, model.getSelectPagesNumbers());
        model.selectPageFromGrid(2, 1, false);
        assertEquals(0, model.getSelectedPages().size());

        model.adjustExpandedNumbers(false, 2);
        model.buildGridGroupData(1, "A", 2, false);
        assertArrayEquals(new int[] {1, 2, 3, 4}, gridNumbers());
        model.selectPageFromGrid(3, 2, false);
        assertArrayEquals(new Integer[] {3}, model.getSelectPagesNumbers());
        // a list group row selects its group; a child row only its page
        model.clearSelectedPages();
        model.selectPageFromList(2, -1, model.getListGroupItem(2));
        assertArrayEquals(new Integer[] {4, 5}, model.getSelectPagesNumbers());

        model.reBuildData(true, 4);
        assertArrayEquals(new int[] {4}, gridNumbers());
        assertEquals(5, model.getCount());
        assertEquals(1, model.getMarkCount());
    }

    @Test
    public void aCancelledDragPutsThePagesBack() {
        DragMode.getInstance().exchangeGridItems(2, 0);
        // group "B" goes first; the untitled page 1 now follows it and so joins it
        assertArrayEquals(new int[] {4, 2}, gridNumbers());
        assertEquals(3, model.getListChild(0).size());
        assertTrue(DragMode.getInstance().isChanged());

        DragMode.getInstance().adjustData();
        assertArrayEquals(new int[] {1, 2, 4}, gridNumbers());
        assertFalse(DragMode.getInstance().isChanged());
    }
}

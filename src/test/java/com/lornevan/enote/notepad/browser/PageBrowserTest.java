package com.lornevan.enote.notepad.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.elnovex.eink.data.RootGraphicsNode;
import com.elnovex.eink.data.StrokeNode;
import com.lornevan.enote.notepad.EditActivity;
import com.lornevan.enote.notepad.PagesBrowserActivity;
import com.lornevan.enote.notepad.R;
import com.lornevan.enote.notepad.app.DeviceInfo;
import com.lornevan.enote.notepad.app.GDef;
import com.lornevan.enote.notepad.logic.data.BookFilesManager;
import com.lornevan.enote.notepad.logic.data.SafePageWriter;
import com.lornevan.enote.notepad.logic.model.PageModel;
import com.lornevan.enote.notepad.logic.model.been.BookInfo;
import com.lornevan.enote.notepad.logic.model.been.PageInfo;
import com.lornevan.enote.notepad.logic.model.browser.BrowserModel;
import com.lornevan.enote.notepad.ui.ActionModeHandler;
import com.lornevan.enote.notepad.ui.adapter.BrowserGridAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

/**
 * The page browser, opened from the editor's pages menu, lists a book's pages by group,
 * drags a group, selects and deletes pages, and opens one in the editor. Nothing in the app opens
 * the notepad's editor: it is opened as the browser opens it (PageUtils), with the book and a page.
 */
@RunWith(RobolectricTestRunner.class)
public class PageBrowserTest {

    private PagesBrowserActivity screen;
    private BrowserController browser;
    private ActionModeHandler actionMode;
    private GridView grid;

    /** Pages: 1 "Monday", 2, 3 "Tuesday" (marked), 4: two groups; the browser opened from the editor on page 3. */
    @Before
    public void setUp() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Context app = RuntimeEnvironment.getApplication();
        DeviceInfo.init(app);
        GDef.setBookName("browse" + System.nanoTime());
        GDef.setBookType(GDef.BOOK_NOTEPAD);
        GDef.setPassword(null);
        GDef.prepare(app, new BookInfo(0, 0, null, null), null);
        String[] titles = {"Monday", null, "Tuesday", null};
        for (int n = 1; n <= 4; n++) {
            PageInfo p = new PageInfo();
            p.setPageNumber(n);
            p.setPagePath(BookFilesManager.findFile(n).getPath());
            p.setPageTitle(titles[n - 1]);
            p.setSpecialMark(n == 3 ? 1 : 0);
            RootGraphicsNode root = new RootGraphicsNode();
            root.addChild(new StrokeNode(new float[] {10, 10 * n, 40, 40}, Color.BLACK, 2f));
            p.setRootNode(root);
            assertTrue(SafePageWriter.savePage(app, p, true));
        }
        openBrowser();
    }

    /** The editor on page 3, and the browser its pages menu opens. */
    private void openBrowser() {
        Context app = RuntimeEnvironment.getApplication();
        Intent edit = new Intent(app, EditActivity.class)
                .putExtra(GDef.KEY_BOOK_NAME, GDef.getBookName()).putExtra(GDef.KEY_PAGE_NUMBER, 3);
        EditActivity editor = Robolectric.buildActivity(EditActivity.class, edit).setup().get();
        idle();
        assertTrue(shadowOf(editor).clickMenuItem(2));
        Intent pages = shadowOf(editor).getNextStartedActivity();
        assertEquals(PagesBrowserActivity.class.getName(), pages.getComponent().getClassName());
        screen = Robolectric.buildActivity(PagesBrowserActivity.class, pages).setup().get();
        idle();
        browser = ReflectionHelpers.getField(screen, "mBrowserController");
        actionMode = ReflectionHelpers.getField(browser, "actionModeHandler");
        grid = (GridView) screen.findViewById(R.id.thumb_content);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String gridTitle(int position) {
        return BrowserModel.getInstance().getGridItem(position).getPageTitle();
    }

    private View gridItemView(int position) {
        return grid.getAdapter().getView(position, null, grid);
    }

    @Test
    public void dragsSelectsDeletesAndOpensPages() {
        // it starts at the group of the page that was open, the pages read
        assertEquals(1, BrowserModel.getInstance().getGridViewPosition());
        assertEquals(View.GONE, screen.findViewById(R.id.loading_page_data).getVisibility());
        TextView label = screen.findViewById(R.id.page_numbers);
        assertTrue(label.getText().toString().contains("4"));
        assertEquals(2, grid.getAdapter().getCount());
        // the folded "Tuesday" group spans pages 3 and 4
        assertEquals("3-4", ((TextView) gridItemView(1).findViewById(R.id.grid_page_number)).getText().toString());

        // drag the "Tuesday" group in front of "Monday"; leaving the drag bar writes the order
        browser.exitSelectMode(false);
        browser.enterDragMode();
        ((BrowserGridAdapter) grid.getAdapter()).exchangePages(1, 0);
        actionMode.onDestroyActionMode(null);
        idle();
        assertEquals("Tuesday", PageModel.loadTitle(1));
        assertEquals("Monday", PageModel.loadTitle(3));
        assertFalse(browser.isDragMode());
        assertEquals("Tuesday", gridTitle(0));

        // a tap unfolds the group; a long press on the other group selects its two pages
        grid.performItemClick(gridItemView(0), 0, 0);
        assertEquals(3, grid.getAdapter().getCount());
        grid.getOnItemLongClickListener().onItemLongClick(grid, gridItemView(2), 2, 0);
        assertEquals(2, browser.getEditMode());
        assertEquals(2, BrowserModel.getInstance().getSelectedPages().size());
        assertTrue(actionMode.inActionMode());

        actionMode.onActionItemClicked(null, new RoboMenuItem(R.id.action_confirm_delete));
        idle();
        assertEquals(2, BookFilesManager.calcPageCount());
        assertEquals("Tuesday", PageModel.loadTitle(1));
        assertFalse(actionMode.inActionMode());
        assertEquals(-1, browser.getEditMode());
        assertTrue(label.getText().toString().contains("2"));
        assertEquals(1, grid.getAdapter().getCount());

        // unfold, then tap the unfolded group: its page opens in the editor
        grid.performItemClick(gridItemView(0), 0, 0);
        grid.performItemClick(gridItemView(0), 0, 0);
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(EditActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(1, opened.getIntExtra(GDef.KEY_PAGE_NUMBER, -1));
        assertTrue(screen.isFinishing());
    }

    /** The mark filter shows the marked page alone; a browser opened again, its filter button off, shows all pages. */
    @Test
    public void markFilterEndsWithItsBrowser() {
        screen.findViewById(R.id.filter_mark).performClick();
        assertEquals(1, grid.getAdapter().getCount());
        screen.finish();
        openBrowser();
        assertEquals(2, grid.getAdapter().getCount());
    }
}

package com.lornevan.enote.notepad.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.elnovex.eink.data.RootGraphicsNode;
import com.elnovex.eink.data.StrokeNode;
import com.lornevan.enote.notepad.R;
import com.lornevan.enote.notepad.app.DeviceInfo;
import com.lornevan.enote.notepad.app.GDef;
import com.lornevan.enote.notepad.editor.turnpage.TurnPageDataSource2;
import com.lornevan.enote.notepad.editor.turnpage.TurnPageObserver;
import com.lornevan.enote.notepad.editor.turnpage.components.TurnPageDir;
import com.lornevan.enote.notepad.logic.data.BookFilesManager;
import com.lornevan.enote.notepad.logic.data.SafePageWriter;
import com.lornevan.enote.notepad.logic.model.BookModel;
import com.lornevan.enote.notepad.logic.model.PageModel;
import com.lornevan.enote.notepad.logic.model.been.BookInfo;
import com.lornevan.enote.notepad.logic.model.been.PageInfo;
import com.lornevan.enote.notepad.ui.NavigateWindow;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Pages turn by dragging, and the navigate window's scrubber picks a page. No screen shows these two widgets, so they are tried as views. */
@RunWith(RobolectricTestRunner.class)
public class PageTurningTest {

    private Activity activity;
    private final List<String> events = new ArrayList<String>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        DeviceInfo.init(activity);
        GDef.setBookName("turn" + System.nanoTime());
        GDef.setBookType(GDef.BOOK_NOTEPAD);
        GDef.setPassword(null);
        GDef.prepare(activity, new BookInfo(0, 0, null, null), null);
        for (int n = 1; n <= 2; n++) {
            PageInfo p = new PageInfo();
            p.setPageNumber(n);
            p.setPagePath(BookFilesManager.findFile(n).getPath());
            RootGraphicsNode root = new RootGraphicsNode();
            root.addChild(new StrokeNode(new float[] {10, 10, 40, 40}, Color.BLACK, 2f));
            p.setRootNode(root);
            assertTrue(SafePageWriter.savePage(activity, p, true));
        }
        BookModel.current().setPageCount(BookFilesManager.calcPageCount());
        PageInfo first = new PageInfo();
        first.setPageNumber(1);
        PageModel.setCurrentPageInfo(first);
    }

    private static void touch(View v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        MotionEvent.PointerProperties pp = new MotionEvent.PointerProperties();
        pp.id = 0;
        pp.toolType = MotionEvent.TOOL_TYPE_FINGER;
        MotionEvent.PointerCoords pc = new MotionEvent.PointerCoords();
        pc.x = x;
        pc.y = y;
        pc.pressure = 1;
        pc.size = 1;
        MotionEvent e = MotionEvent.obtain(t, t, action, 1, new MotionEvent.PointerProperties[] {pp},
                new MotionEvent.PointerCoords[] {pc}, 0, 0, 1, 1, 0, 0, 0, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    private void drag(View v, float fromX, float toX, float y) {
        touch(v, MotionEvent.ACTION_DOWN, fromX, y);
        for (int i = 1; i <= 4; i++) {
            touch(v, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 4, y);
        }
        touch(v, MotionEvent.ACTION_UP, toX, y);
    }

    @Test
    public void dragTurnsForwardButNotBeforeTheFirstPage() {
        TurnPageWidget2 widget = new TurnPageWidget2(activity, null);
        activity.setContentView(widget);
        widget.setSize(300, 400);
        widget.setDataSource(new TurnPageDataSource2(activity));
        widget.setObserver(new TurnPageObserver() {
            public void onFingerDown() { events.add("down"); }
            public void onDirPresent(TurnPageDir dir) { events.add("dir " + dir); }
            public void onCanceled(boolean byUser, TurnPageDir dir) { events.add("cancel " + dir); }
            public void onForwardEnsure() { events.add("forward"); }
            public void onBackEnsure() { events.add("back"); }
        });

        drag(widget, 280, 40, 300);
        assertEquals("[down, dir Forward, forward]", events.toString());

        events.clear();
        drag(widget, 20, 260, 300);
        assertEquals("[down]", events.toString());
    }

    @Test
    public void scrubberPicksThePageShownByTheLabel() {
        NavigateWindow window = new NavigateWindow(activity, 10, null, null);
        String[] pages = new String[10];
        for (int i = 0; i < 10; i++) {
            pages[i] = "page " + (i + 1);
        }
        window.setHListViewAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, pages));
        View content = window.getContentView();
        TextView label = content.findViewById(R.id.page_number);

        window.updatePostion(3);
        assertEquals("4", label.getText().toString());

        View bar = content.findViewById(R.id.scroll_page_bar);
        touch(bar, MotionEvent.ACTION_MOVE, 100000, 10);
        assertEquals("10", label.getText().toString());
        touch(bar, MotionEvent.ACTION_MOVE, 0, 10);
        assertEquals("1", label.getText().toString());
    }
}

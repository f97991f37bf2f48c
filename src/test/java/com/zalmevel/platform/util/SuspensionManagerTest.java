package com.zalmevel.platform.util;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.talrilia.imkit.widget.BottomRightCicle;
import com.talrilia.imkit.widget.TouchDotView;
import com.zalmevel.platform.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;

import weaver.fw.com.AppTestSupport;
import weaver.fw.com.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The floating ball's rules: a tile's page minimised to the floating ball, the ball dragged onto the bottom-right target and let go
 * is removed with what it kept; the next page minimised after that still opens again on a tap of its ball.
 */
@RunWith(RobolectricTestRunner.class)
public class SuspensionManagerTest {

    /** The ball and its corner target, of the windows on screen. */
    private static List<View> overlays() {
        WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        List<View> found = new ArrayList<>();
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            if (v instanceof TouchDotView || v instanceof BottomRightCicle) {
                found.add(v);
            }
        }
        return found;
    }

    private static TouchDotView ball() {
        for (View v : overlays()) {
            if (v instanceof TouchDotView) {
                return (TouchDotView) v;
            }
        }
        throw new AssertionError("no floating ball");
    }

    private static void minimise(WebViewActivity page) {
        page.getWebViewFragment().webView.dispatch("minimizeWindow", "{}", "cb1");
        assertTrue(page.isFinishing());
    }

    @Test
    public void droppingTheBallOnTheCornerRemovesItAndTheNextBallStillOpens() throws Exception {
        AppTestSupport.startServer();
        MainActivity main = AppTestSupport.logInFromLauncher("zhangsan", "Zs123456").get();
        minimise(AppTestSupport.openWorkbenchApp(main, "公告").get());
        assertEquals(2, overlays().size());

        DisplayMetrics screen = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
        TouchDotView dot = ball();
        long now = SystemClock.uptimeMillis();
        dot.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        dot.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, screen.widthPixels - 2, screen.heightPixels - 2, 0));
        dot.dispatchTouchEvent(MotionEvent.obtain(now, now + 200, MotionEvent.ACTION_UP, screen.widthPixels - 2, screen.heightPixels - 2, 0));
        assertEquals(0, overlays().size());
        assertEquals("", SuspensionManager.getInstance().getCurUrl());

        // the page opened and minimised again: a tap on its ball opens it (it is not taken for another drop)
        WebViewActivity page = AppTestSupport.openWorkbenchApp(main, "公告").get();
        String url = page.getIntent().getStringExtra("url");
        minimise(page);
        dot = ball();
        now = SystemClock.uptimeMillis();
        dot.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        dot.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        Intent opened = AppTestSupport.nextStartedOf(WebViewActivity.class, 2);
        assertEquals(url, opened.getStringExtra("url"));
        assertEquals(2, overlays().size());
        SuspensionManager.getInstance().remobeSuspension();
    }

    /** Without the overlay permission, minimising a page opens the system's overlay setting for this app. */
    @Test
    public void minimisingWithoutOverlayPermissionOpensItsSetting() throws Exception {
        AppTestSupport.startServer();
        MainActivity main = AppTestSupport.logInFromLauncher("zhangsan", "Zs123456").get();
        WebViewActivity page = AppTestSupport.openWorkbenchApp(main, "公告").get();
        android.app.Application app = RuntimeEnvironment.getApplication();
        org.robolectric.Shadows.shadowOf((android.app.AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                android.app.AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW, android.os.Process.myUid(), app.getPackageName(), android.app.AppOpsManager.MODE_ERRORED);
        while (org.robolectric.Shadows.shadowOf(app).getNextStartedActivity() != null) {
        }
        page.getWebViewFragment().webView.dispatch("minimizeWindow", "{}", "cb1");
        Intent opened = AppTestSupport.nextStarted(2);
        assertEquals(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION, opened == null ? null : opened.getAction());
        assertEquals(0, overlays().size());
    }
}

package com.zalmevel.platform.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.talrilia.imkit.widget.BottomRightCicle;
import com.talrilia.imkit.widget.TouchDotView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 2.9's rules: the floating ball dragged onto the bottom-right target and let go is removed with what it kept; the
 * next ball shown after that still opens its app on a tap.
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

    @Test
    public void droppingTheBallOnTheCornerRemovesIt() {
        Application app = RuntimeEnvironment.getApplication();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SuspensionManager manager = SuspensionManager.getInstance();
        manager.setData("http://127.0.0.1:1/a.html", "", "http://127.0.0.1:1/emp", "A", "", "", "");
        assertTrue(manager.showSuspension(app, activity));
        assertEquals(2, overlays().size());
        TouchDotView dot = (TouchDotView) dotIn(overlays());
        assertNotNull(dot);

        DisplayMetrics screen = app.getResources().getDisplayMetrics();
        long now = SystemClock.uptimeMillis();
        dot.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        dot.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, screen.widthPixels - 2, screen.heightPixels - 2, 0));
        dot.dispatchTouchEvent(MotionEvent.obtain(now, now + 200, MotionEvent.ACTION_UP, screen.widthPixels - 2, screen.heightPixels - 2, 0));

        assertEquals(0, overlays().size());
        assertEquals("", manager.getCurUrl());

        // the next app minimised: a tap on its ball opens it again (it is not taken for another drop)
        manager.setData("http://127.0.0.1:1/b.html", "", "http://127.0.0.1:1/emp", "B", "", "", "");
        assertTrue(manager.showSuspension(app, activity));
        TouchDotView next = (TouchDotView) dotIn(overlays());
        now = SystemClock.uptimeMillis();
        next.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        next.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals("http://127.0.0.1:1/b.html", opened.getStringExtra("url"));
        assertEquals(2, overlays().size());
        manager.remobeSuspension();
    }

    private static View dotIn(List<View> views) {
        for (View v : views) {
            if (v instanceof TouchDotView) {
                return v;
            }
        }
        return null;
    }
}

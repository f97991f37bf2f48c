package com.zalmevel.platform.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.zalmevel.platform.PlatformTestSupport;
import com.zalmevel.platform.WebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Tapping an app tile fetches the app's signed-in address from the company server and opens it in the in-app browser. */
@RunWith(RobolectricTestRunner.class)
public class FuncUtilTest {

    private String base;
    private String server;
    private Activity activity;

    @Before
    public void signIn() throws Exception {
        server = PlatformTestSupport.signIn();
        base = server.substring(0, server.length() - "/emp".length());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private Intent nextStarted() throws Exception {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Intent started = shadowOf(activity).getNextStartedActivity();
            if (started != null) {
                return started;
            }
            if (ShadowToast.getTextOfLatestToast() != null) {
                return null;
            }
            Thread.sleep(20);
        }
        return null;
    }

    @Test
    public void anAppTileOpensItsSignedInAddress() throws Exception {
        FuncUtil.opemH5(activity, server, "corp1", "a1", "", "Notice");
        Intent started = nextStarted();
        assertNotNull(started);
        assertEquals(WebViewActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(base + "/notice/index.html", started.getStringExtra("url"));
        assertEquals("Notice", started.getStringExtra("title"));
        assertEquals("a1", started.getStringExtra("agentid"));
    }

    @Test
    public void anUnknownAppShowsTheServersReason() throws Exception {
        FuncUtil.opemH5(activity, server, "corp1", "no-such-app", "", "X");
        assertEquals(null, nextStarted());
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("no-such-app"));
    }
}

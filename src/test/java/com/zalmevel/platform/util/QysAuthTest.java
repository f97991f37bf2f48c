package com.zalmevel.platform.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zalmevel.platform.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import weaver.fw.com.AppTestSupport;
import weaver.fw.com.WeaverApplication;
import weaver.fw.com.view.patternlockview.PatternLockUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 15.5: the QYS unlock opens the server's auth link in the web view; an unreachable server tells the lock screen (866). */
@RunWith(RobolectricTestRunner.class)
public class QysAuthTest {

    @Test
    public void theServersLinkOpensInTheWebViewWithTheAuthPath() throws Exception {
        AppTestSupport.startServer();
        AppTestSupport.signIn("zhangsan", "Zs123456");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        ActivityUtil.openQYSPage(activity, true, null);
        Intent web = AppTestSupport.nextStartedOf(WebViewActivity.class, 10);
        assertTrue(web.getStringExtra("url").endsWith("/qys" + WeaverApplication.application.QYS_ENCRPTY_AUTH_URL + "?appid=qys-auth"));
        assertTrue(web.getBooleanExtra("isQYSAuth", false));
        assertTrue(PatternLockUtils.isCloseQYS);
    }

    @Test
    public void anUnreachableServerReportsBackInsteadOfOpeningTheAuthPage() throws Exception {
        WeaverApplication.application.setServerAddress("http://127.0.0.1:1/emp");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<Integer> messages = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                messages.add(msg.what);
            }
        };
        PatternLockUtils.isCloseQYS = true;

        ActivityUtil.openQYSPage(activity, true, handler);
        for (int i = 0; i < 200 && messages.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertEquals(866, (int) messages.get(0));
        assertFalse(PatternLockUtils.isCloseQYS);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }
}

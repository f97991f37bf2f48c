package com.zalmevel.platform.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import weaver.fw.com.WeaverApplication;
import weaver.fw.com.view.patternlockview.PatternLockUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Job 15.5: closing the QYS unlock while the server can't be reached tells the lock screen (866) and stays signed in. */
@RunWith(RobolectricTestRunner.class)
public class QysAuthTest {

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

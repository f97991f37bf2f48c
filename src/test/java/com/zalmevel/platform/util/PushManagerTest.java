package com.zalmevel.platform.util;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.talrilia.push.PushAction;
import com.talrilia.push.PushActionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Job 2.11: a message that arrives while the app is closed becomes a notification; tapping it opens the app with the message's action. */
@RunWith(RobolectricTestRunner.class)
public class PushManagerTest {

    @Test
    public void aTappedNotificationOpensTheAppWithItsAction() {
        Application app = RuntimeEnvironment.getApplication();
        String action = "{\"type\":\"conversation\",\"targetId\":\"u2|r1\",\"conversationType\":\"1\",\"title\":\"Li Si\"}";
        PushManager.getInstance().pushMessageAppKilled(app, "Li Si: hello", action);

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(nm).getAllNotifications();
        assertEquals(1, posted.size());
        Notification notification = posted.get(0);
        assertEquals("Li Si: hello", shadowOf(notification).getContentText().toString());

        // the tap delivers the broadcast that the notification carries
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals("xmppmessagepush", tap.getAction());
        new NotificationBroadcastReceiver().onReceive(app, tap);

        PushAction pending = PushActionManager.getInstance().getPushAction();
        assertNotNull(pending);
        assertEquals("u2|r1", pending.targetId);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        assertEquals("weaver.fw.com.WelcomeActivity", started.getComponent().getClassName());
    }
}

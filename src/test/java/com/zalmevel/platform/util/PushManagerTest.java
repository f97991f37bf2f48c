package com.zalmevel.platform.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.talrilia.imkit.ImTestSupport;
import com.talrilia.imkit.RongContext;
import com.talrilia.message.TextMessage;
import com.zalmevel.platform.xmpp.XmppConnection;
import com.zalmevel.platform.xmpp.server.MessageServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;


import weaver.fw.com.AppTestSupport;
import weaver.fw.com.ConversationActivity;
import weaver.fw.com.MainActivity;
import weaver.fw.com.WeaverApplication;
import weaver.fw.com.WelcomeActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A text that arrives while the app is in the background posts a notification; its tap opens the chat. */
@RunWith(RobolectricTestRunner.class)
@Config(application = WeaverApplication.class)
public class PushManagerTest {

    @Test
    public void aTextInTheBackgroundIsNotifiedAndItsTapOpensTheChat() throws Exception {
        AppTestSupport.startServer();
        MessageServer server = ImTestSupport.startMessageServer();
        ActivityController<MainActivity> main = AppTestSupport.logInFromLauncher("zhangsan", "Zs123456");
        String me = ImTestSupport.imUser("zhangsan", "Zs123456")[0];
        assertTrue("logged in to the message server", ImTestSupport.waitFor(() -> XmppConnection.isLogin(me.toLowerCase())
                && server.isOnline(me), 20));
        String lisi = ImTestSupport.imUser("lisi", "Ls123456")[0];
        org.jivesoftware.smack.tcp.XMPPTCPConnection peer = ImTestSupport.peer(server, "lisi", "Ls123456", new java.util.ArrayList<>());
        try {
            // the user leaves the app: its screen goes to the background
            main.pause().stop();
            ImTestSupport.sendText(peer, me, false, "明天九点开会");
            NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
            assertTrue("a notification is posted", ImTestSupport.waitFor(() -> !shadowOf(nm).getAllNotifications().isEmpty(), 20));
            Notification notification = shadowOf(nm).getAllNotifications().get(0);

            // the tap: the notification's broadcast opens the app, whose main screen comes to the front again
            notification.contentIntent.send();
            Intent welcome = AppTestSupport.nextStartedOf(WelcomeActivity.class, 10);
            assertNotNull("the tap opens the app", welcome);
            Robolectric.buildActivity(WelcomeActivity.class, welcome).setup();
            main.restart().resume();
            Intent chat = AppTestSupport.nextStartedOf(ConversationActivity.class, 10);
            assertNotNull("the chat opens", chat);
            assertEquals(lisi, chat.getData().getQueryParameter("targetId"));
            Robolectric.buildActivity(ConversationActivity.class, chat).setup();
            com.talrilia.imkit.widget.adapter.MessageListAdapter shown = RongContext.getInstance().getMessageListAdapter();
            assertTrue("the chat shows the text", ImTestSupport.waitFor(() -> shown.getCount() > 0
                    && "明天九点开会".equals(((TextMessage) shown.getItem(shown.getCount() - 1).getContent()).getContent()), 10));
        } finally {
            peer.disconnect();
        }
    }

    @Test
    public void aTappedUrlNotificationOpensThePageInTheApp() throws Exception {
        AppTestSupport.startServer();
        ActivityController<MainActivity> main = AppTestSupport.logInFromLauncher("zhangsan", "Zs123456");
        main.pause().stop();
        // the tap on a server's notification whose action is a page
        Intent tap = new Intent(RuntimeEnvironment.getApplication(), NotificationBroadcastReceiver.class).setAction("xmppmessagepush")
                .putExtra("action", "{\"type\":\"url\",\"url\":\"http://127.0.0.1/notice.html\"}");
        new NotificationBroadcastReceiver().onReceive(RuntimeEnvironment.getApplication(), tap);
        main.restart().resume();
        Intent page = AppTestSupport.nextStartedOf(com.zalmevel.platform.WebViewActivity.class, 10);
        assertNotNull("the page opens in the app", page);
        assertEquals("http://127.0.0.1/notice.html", page.getStringExtra("url"));
    }
}

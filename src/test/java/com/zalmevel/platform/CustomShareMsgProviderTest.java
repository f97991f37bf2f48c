package com.zalmevel.platform;

import android.content.Intent;

import com.talrilia.imkit.ImTestSupport;
import com.talrilia.imkit.RongIM;
import com.talrilia.imkit.model.UIMessage;
import com.talrilia.imkit.widget.CustomShareMsgProvider;
import com.talrilia.message.CustomShareMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import weaver.fw.com.ConversationActivity;
import weaver.fw.com.WeaverApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 3.22: tapping a received app-link card asks the company server for the target address and opens it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = WeaverApplication.class)
public class CustomShareMsgProviderTest {

    @Test
    public void linkCardOpensTheServersAddress() throws Exception {
        ImTestSupport.connectIm("zhangsan", "Zs123456");
        String server = weaver.fw.com.WeaverApplication.application.getServerAddress();
        String bob = ImTestSupport.imUser("lisi", "Ls123456")[0];
        android.app.Activity card = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        RongIM.getInstance().startPrivateChat(card, bob, "Bob");
        ConversationActivity chat = Robolectric.buildActivity(ConversationActivity.class,
                shadowOf(card).getNextStartedActivity()).setup().get();

        CustomShareMessage share = new CustomShareMessage();
        share.setContent("Plan");
        share.setExtra("{\"sharetypename\":\"Document\",\"sharetype\":\"doc\",\"shareid\":\"77\",\"linkurl\":\"/share/doc/77\"}");
        Message message = Message.obtain(bob, Conversation.ConversationType.PRIVATE, share);
        message.setMessageDirection(Message.MessageDirection.RECEIVE);
        message.setSenderUserId(bob);
        message.setSentStatus(Message.SentStatus.SENT);
        CustomShareMsgProvider provider = new CustomShareMsgProvider();
        android.view.View bubble = provider.newView(chat, null);
        provider.onItemClick(bubble, 0, share, UIMessage.obtain(message));

        Intent[] web = new Intent[1];
        assertTrue(ImTestSupport.waitFor(() -> (web[0] = shadowOf(chat).getNextStartedActivity()) != null, 10));
        assertEquals(WebViewActivity.class.getName(), web[0].getComponent().getClassName());
        assertEquals("Document", web[0].getStringExtra("title"));
        assertTrue(web[0].getStringExtra("url"), web[0].getStringExtra("url").endsWith("/share/doc/77"));
        assertTrue(web[0].getStringExtra("url").startsWith(server.substring(0, server.indexOf("/emp"))));
        assertEquals(bob, web[0].getStringExtra("targetId"));
    }
}

package com.talrilia.imkit.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.FrameLayout;

import com.talrilia.imkit.ImTestSupport;
import com.talrilia.imkit.RongIM;
import com.talrilia.imkit.model.UIMessage;
import com.talrilia.imkit.widget.provider.ImageMessageItemProvider;
import com.talrilia.message.TextMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import weaver.fw.com.WeaverApplication;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Job 3.18: the read count of a group message opens who has read it (the member who opened the chat) and who not. */
@RunWith(RobolectricTestRunner.class)
@Config(application = WeaverApplication.class)
public class MsgReadDetailActivityTest {

    @Test
    public void readDetailSplitsMembersByWhetherTheyOpenedTheChat() throws Exception {
        String me = ImTestSupport.connectIm("zhangsan", "Zs123456");
        String bob = ImTestSupport.imUser("lisi", "Ls123456")[0];
        String carol = ImTestSupport.imUser("wangwu", "Ww123456")[0];
        String groupId = ImTestSupport.createGroup(null, "Team", me, bob, carol);
        Message sent = RongIM.getInstance().sendMessage(Conversation.ConversationType.DISCUSSION, groupId,
                TextMessage.obtain("read me"), null, null, null);
        String msgId = sent.getContent().getUuid();
        // Bob opens the group chat, which marks what it shows read
        ImTestSupport.switchTo("lisi", "Ls123456");
        RongIMClient.getInstance().clearMessagesUnreadStatus(Conversation.ConversationType.DISCUSSION, groupId);
        ImTestSupport.switchTo("zhangsan", "Zs123456");

        // the read count under the message in the chat
        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        ImageMessageItemProvider provider = new ImageMessageItemProvider();
        provider.newView(chat, new FrameLayout(chat));
        provider.onReadStatusClick(msgId, UIMessage.obtain(sent));
        Intent next = shadowOf(chat).getNextStartedActivity();
        MsgReadDetailActivity detail = Robolectric.buildActivity(MsgReadDetailActivity.class, next).setup().get();
        assertEquals(Collections.singletonList(bob), detail.read);
        assertEquals(Collections.singletonList(carol), detail.unread);
    }
}

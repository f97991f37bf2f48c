package com.talrilia.imkit.activity;

import android.app.Activity;
import android.content.Intent;

import com.talrilia.imkit.ImTestSupport;
import com.talrilia.imkit.RongIM;
import com.talrilia.message.TextMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import weaver.fw.com.WeaverApplication;
import weaver.fw.com.util.LanguageUtil;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Job 3.32: the private mailbox lists the one-to-one chats only, with their unread count in the title. */
@RunWith(RobolectricTestRunner.class)
@Config(application = WeaverApplication.class)
public class MiConversationListActivityTest {

    @Test
    public void mailboxListsPrivateChatsWithTheirUnreadCount() throws Exception {
        String me = ImTestSupport.connectIm("zhangsan", "Zs123456");
        ImTestSupport.createGroup(null, "Team", me, ImTestSupport.imUser("lisi", "Ls123456")[0], ImTestSupport.imUser("wangwu", "Ww123456")[0]);
        // Bob writes twice
        ImTestSupport.switchTo("lisi", "Ls123456");
        RongIMClient.getInstance().sendMessage(Conversation.ConversationType.PRIVATE, me, TextMessage.obtain("hi"), null, null, null);
        RongIMClient.getInstance().sendMessage(Conversation.ConversationType.PRIVATE, me, TextMessage.obtain("there?"), null, null, null);
        ImTestSupport.switchTo("zhangsan", "Zs123456");
        ImTestSupport.waitFor(() -> false, 1);

        // the message menu's "private mailbox" entry
        Activity main = Robolectric.buildActivity(Activity.class).setup().get();
        RongIM.getInstance().startMiConversationListActivity(main, null, "2");
        Intent next = shadowOf(main).getNextStartedActivity();
        MiConversationListActivity mailbox = Robolectric.buildActivity(MiConversationListActivity.class, next).setup().get();
        assertEquals(1, mailbox.getAdapter().getItemCount());
        android.view.ViewGroup root = (android.view.ViewGroup) ((android.view.ViewGroup) mailbox.findViewById(android.R.id.content)).getChildAt(0);
        android.widget.TextView title = (android.widget.TextView) root.getChildAt(0);
        assertEquals(LanguageUtil.getText(mailbox, "private_mailbox") + "(2)", title.getText().toString());
    }
}

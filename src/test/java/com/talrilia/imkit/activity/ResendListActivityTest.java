package com.talrilia.imkit.activity;

import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;

import com.talrilia.imkit.ImTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import com.talrilia.message.TextMessage;
import weaver.fw.com.WeaverApplication;
import weaver.fw.com.weaverlibrary.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 3.10: forward a message: pick a recent chat from the main screen's list, send → the chat has it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = WeaverApplication.class)
public class ResendListActivityTest {

    @Test
    public void forwardsTheMessageToThePickedRecentChat() throws Exception {
        // the app runs: signed in, on the main screen, whose message tab holds the recent chats
        weaver.fw.com.AppTestSupport.startServer();
        String me = ImTestSupport.connectIm("zhangsan", "Zs123456");
        android.app.Activity main = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        String bob = ImTestSupport.imUser("lisi", "Ls123456")[0];
        String groupId = ImTestSupport.createGroup(null, "Forward", me, bob, ImTestSupport.imUser("wangwu", "Ww123456")[0]);
        RongIMClient.getInstance().insertMessage(Conversation.ConversationType.DISCUSSION, groupId, bob,
                TextMessage.obtain("hello all"));
        com.talrilia.imkit.RongContext.getInstance().getEventBus().post(new com.talrilia.imkit.model.Event.freshConversationEvent());
        assertTrue("the message tab lists the chat", ImTestSupport.waitFor(() -> {
            com.talrilia.imkit.widget.adapter.ConversationListAdapter recent = com.talrilia.imkit.RongContext.getInstance().getConversationListAdapter();
            return recent != null && recent.getCount() > 0;
        }, 10));

        // long-press → forward on a message
        ResendListActivity.startActivity(main, TextMessage.obtain("forward me"), "Forward");
        Intent intent = shadowOf(main).getNextStartedActivity();
        ResendListActivity activity = Robolectric.buildActivity(ResendListActivity.class, intent).setup().get();
        ListView chats = activity.findViewById(R.id.listview);
        assertTrue(ImTestSupport.waitFor(() -> chats.getAdapter() != null && chats.getAdapter().getCount() > 0, 5));
        int position = -1;
        for (int i = 0; i < chats.getAdapter().getCount(); i++) {
            if (groupId.equals(((com.talrilia.imkit.model.UIConversation) chats.getAdapter().getItem(i)).getConversationTargetId())) {
                position = i;
            }
        }
        assertTrue("the group is among the recent chats", position >= 0);
        chats.performItemClick(null, position, position);
        assertTrue(ImTestSupport.waitFor(() -> com.talrilia.imkit.RongContext.getInstance().getResendSelectCons().size() == 1, 5));

        activity.findViewById(R.id.right_text).performClick();
        assertTrue(ImTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 5));
        ShadowDialog.getLatestDialog().findViewById(R.id_2.tev_send).performClick();

        assertTrue(ImTestSupport.waitFor(() -> {
            List<Message> got = RongIMClient.getInstance().getLatestMessages(Conversation.ConversationType.DISCUSSION, groupId, 10);
            for (Message m : got) {
                if (m.getContent() instanceof TextMessage && "forward me".equals(((TextMessage) m.getContent()).getContent())) {
                    return true;
                }
            }
            return false;
        }, 10));
    }
}

package weaver.fw.com;

import android.app.Application;
import android.content.Intent;

import com.talrilia.imkit.ImTestSupport;
import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.RongIM;
import com.talrilia.imkit.widget.provider.TextInputProvider;
import com.talrilia.message.TextMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 3.2 and 3.3: open a private chat as the app does, send a text; the peer receives it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = WeaverApplication.class)
public class ConversationActivityTest {

    /** After the login, a colleague's chat from their card: my text reaches their client, their answer shows in my chat. */
    @Test
    public void privateChatSendsTextToThePeer() throws Exception {
        MainActivity main = ImTestSupport.launchAndLogIn("zhangsan", "Zs123456");
        String me = RongIMClient.getInstance().getCurrentUserId();
        List<org.jivesoftware.smack.packet.Message> bobInbox = new java.util.concurrent.CopyOnWriteArrayList<>();
        org.jivesoftware.smack.tcp.XMPPTCPConnection bob = ImTestSupport.peer(com.zalmevel.platform.xmpp.server.MessageServer.start(),
                "lisi", "Ls123456", bobInbox);
        try {
            String bobIm = ImTestSupport.imUser("lisi", "Ls123456")[0];
            com.zalmevel.platform.util.ActivityUtil.openMessage(main, bobIm.split("\\|")[0], "李四", "");
            Intent intent = weaver.fw.com.AppTestSupport.nextStartedOf(ConversationActivity.class, 10);
            assertEquals(bobIm, intent.getData().getQueryParameter("targetId"));
            ConversationActivity activity = Robolectric.buildActivity(ConversationActivity.class, intent).setup().get();
            // the chat's call button names the callee by this lookup
            assertEquals("李四", com.zalmevel.platform.util.ActivityUtil.getUserInfoByRYID(bobIm).getName());

            TextInputProvider input = (TextInputProvider) RongContext.getInstance().getPrimaryInputProvider();
            TextInputProvider.ViewHolder bar = (TextInputProvider.ViewHolder) input.mInputView.getTag();
            bar.mEdit.setText("hello Bob");
            bar.mSend.performClick();
            assertTrue("Bob's client gets it", ImTestSupport.waitFor(() -> !bobInbox.isEmpty(), 10));
            assertTrue(bobInbox.get(0).getFrom().startsWith(me.toLowerCase() + "@"));
            assertEquals("hello Bob", new org.json.JSONObject(bobInbox.get(0).getBody()).getString("content"));
            assertEquals("", bar.mEdit.getText().toString());

            ImTestSupport.sendText(bob, me, false, "hello Alice");
            com.talrilia.imkit.widget.adapter.MessageListAdapter shown = RongContext.getInstance().getMessageListAdapter();
            assertTrue("the answer shows in the chat, after my text", ImTestSupport.waitFor(() -> shown.getCount() >= 2
                    && "hello Alice".equals(((TextMessage) shown.getItem(shown.getCount() - 1).getContent()).getContent()), 10));
            assertEquals("hello Bob", ((TextMessage) shown.getItem(shown.getCount() - 2).getContent()).getContent());
            com.talrilia.imkit.model.UIMessage answer = shown.getItem(shown.getCount() - 1);
            assertEquals(Message.MessageDirection.RECEIVE, answer.getMessageDirection());
            activity.finish();
        } finally {
            bob.disconnect();
        }
    }

    /** Job 3.25: the lock in a private chat asks the message server for the pair's secret group and opens its web check. */
    @Test
    public void secretChatGetsThePairsGroupAndOpensTheAuthCheck() throws Exception {
        com.zalmevel.platform.xmpp.server.MessageServer server = ImTestSupport.startMessageServer();
        ImTestSupport.connectIm("zhangsan", "Zs123456");
        WeaverApplication.config.enAbleAuthEncrpty = true;
        String bob = ImTestSupport.imUser("lisi", "Ls123456")[0];
        android.app.Activity card = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        RongIM.getInstance().startPrivateChat(card, bob, "Bob");
        ConversationActivity chat = Robolectric.buildActivity(ConversationActivity.class,
                shadowOf(card).getNextStartedActivity()).setup().get();
        android.view.View lock = chat.findViewById(weaver.fw.com.weaverlibrary.R.id_2.operate_encrpty_icon);
        assertEquals(android.view.View.VISIBLE, lock.getVisibility());
        lock.performClick();

        Intent[] next = new Intent[1];
        assertTrue(ImTestSupport.waitFor(() -> (next[0] = shadowOf(chat).getNextStartedActivity()) != null, 10));
        String groupId = next[0].getStringExtra("encrpty_targetId");
        assertEquals("com.zalmevel.platform.WebViewActivity", next[0].getComponent().getClassName());
        assertEquals("1", server.group(groupId).getString("secretGroupType"));
        assertTrue(server.group(groupId).getJSONArray("members").toString().contains(bob));
    }
}

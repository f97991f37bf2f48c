package com.talrilia.imkit.widget;

import android.app.Application;
import android.content.Intent;

import com.talrilia.imkit.ImTestSupport;
import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.RongIM;
import com.talrilia.imkit.model.UIMessage;
import com.talrilia.imkit.widget.provider.TextInputProvider;
import com.talrilia.message.InformationNotificationMessage;
import weaver.fw.com.util.LanguageUtil;
import com.zalmevel.platform.xmpp.server.MessageServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import weaver.fw.com.ConversationActivity;
import weaver.fw.com.WeaverApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The long-press actions on a sent message in a private chat. Job 3.12: favourite: the message server
 * keeps it among the user's favourites. Job 3.9: withdraw: the peer's client gets the withdrawal notice naming
 * the message through the message server. Job 3.8: delete.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = WeaverApplication.class)
public class MessageItemLongClickActionManagerTest {

    private ConversationActivity chat;

    /** Opens the chat with Bob (lisi) as the app does (a private target is "user|udid") and sends a text; returns it as the list shows it. */
    private UIMessage sendText(String text) throws Exception {
        // the app runs (no push to put in the bar); see requests-platform.md on this flag's default
        android.app.Activity card = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        RongIM.getInstance().startPrivateChat(card, ImTestSupport.imUser("lisi", "Ls123456")[0], "Bob");
        Intent intent = shadowOf(card).getNextStartedActivity();
        chat = Robolectric.buildActivity(ConversationActivity.class, intent).setup().get();
        TextInputProvider input = (TextInputProvider) RongContext.getInstance().getPrimaryInputProvider();
        TextInputProvider.ViewHolder bar = (TextInputProvider.ViewHolder) input.mInputView.getTag();
        int before = RongContext.getInstance().getMessageListAdapter().getCount();
        bar.mEdit.setText(text);
        bar.mSend.performClick();
        assertTrue(ImTestSupport.waitFor(() -> RongContext.getInstance().getMessageListAdapter().getCount() == before + 1, 5));
        return (UIMessage) RongContext.getInstance().getMessageListAdapter().getItem(before);
    }

    private void longPress(String titleKey, UIMessage message) {
        String title = LanguageUtil.getText(chat, titleKey);
        for (MessageItemLongClickAction action : MessageItemLongClickActionManager.getInstance().getMessageItemLongClickActions(message)) {
            if (title.equals(action.getTitle(chat))) {
                assertTrue(action.listener.onMessageItemLongClick(chat, null, message));
                return;
            }
        }
        throw new AssertionError("no action " + titleKey);
    }

    @Test
    public void favouriteIsKeptByTheServer() throws Exception {
        MessageServer server = ImTestSupport.startMessageServer();
        String me = ImTestSupport.connectIm("zhangsan", "Zs123456");
        UIMessage sent = sendText("keep this");
        int before = server.collects(me) == null ? 0 : server.collects(me).size();
        longPress("do_favorite1", sent);
        assertTrue(ImTestSupport.waitFor(() -> server.collects(me) != null && server.collects(me).size() > before, 10));
        JSONObject kept = server.collects(me).get(before);
        assertEquals("RC:TxtMsg", kept.getString("className"));
        assertEquals("keep this", kept.getString("msgContent"));
        assertEquals(sent.getContent().getUuid(), kept.getString("msgId"));
    }

    @Test
    public void withdrawSendsThePeerANoticeNamingTheMessage() throws Exception {
        MessageServer server = ImTestSupport.startMessageServer();
        List<org.jivesoftware.smack.packet.Message> bobInbox = new java.util.concurrent.CopyOnWriteArrayList<>();
        String me = ImTestSupport.connectIm("zhangsan", "Zs123456");
        org.jivesoftware.smack.tcp.XMPPTCPConnection bob = ImTestSupport.peer(server, "lisi", "Ls123456", bobInbox);
        UIMessage sent = sendText("oops");
        String msgId = sent.getContent().getUuid();
        assertNotNull(msgId);
        longPress("with_draw", sent);
        assertTrue(ImTestSupport.waitFor(() -> RongContext.getInstance().withdrawCache.containsKey(msgId), 10));

        // Bob's client gets the text, then the withdrawal notice naming it, over the message server
        assertTrue(ImTestSupport.waitFor(() -> bobInbox.size() == 2, 10));
        JSONObject body = new JSONObject(bobInbox.get(1).getBody());
        assertEquals("RC:InfoNtf", body.getString("objectName"));
        assertTrue(body.toString(), body.toString().contains(msgId));
        assertTrue(bobInbox.get(1).getFrom().startsWith(me.toLowerCase() + "@"));
        bob.disconnect();
    }

    /** Job 3.8: delete takes the message out of this user's chat. */
    @Test
    public void deleteTakesTheMessageOutOfTheChat() throws Exception {
        ImTestSupport.connectIm("zhangsan", "Zs123456");
        UIMessage sent = sendText("delete me");
        longPress("delete", sent);
        assertTrue(ImTestSupport.waitFor(() -> {
            for (Message m : RongIMClient.getInstance().getLatestMessages(Conversation.ConversationType.PRIVATE, ImTestSupport.imUser("lisi", "Ls123456")[0], 50)) {
                if (sent.getContent().getUuid().equals(m.getContent().getUuid())) {
                    return false;
                }
            }
            return true;
        }, 5));
    }
}

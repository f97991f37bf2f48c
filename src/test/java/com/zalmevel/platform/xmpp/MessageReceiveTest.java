package com.zalmevel.platform.xmpp;

import com.talrilia.imkit.ImTestSupport;
import com.talrilia.imkit.RongIM;
import com.talrilia.message.TextMessage;
import com.zalmevel.platform.sqlite.MessageDatabaseManager;
import com.zalmevel.platform.xmpp.server.MessageServer;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import weaver.fw.com.WeaverApplication;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Two clients on one message server: a chat message that another logged-in user sends reaches the app's
 * message service (MessageService's receive path), which stores it in the app's message table and opens
 * the conversation with the sender. And the app's own send and receive (RongIM, the IM lib): a text the app
 * sends reaches the other client over the server; its answer reaches the app's conversation list and its
 * receive listener.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = WeaverApplication.class)
public class MessageReceiveTest {

    @Test
    public void chatFromAnotherUserLandsInTheMessageStore() throws Exception {
        MessageServer server = ImTestSupport.startMessageServer();
        String me = ImTestSupport.connectIm("zhangsan", "Zs123456");
        String bobIm = ImTestSupport.imUser("lisi", "Ls123456")[0];
        assertTrue(XmppConnection.isLogin(me));

        List<Message> bobInbox = new CopyOnWriteArrayList<>();
        XMPPTCPConnection bob = ImTestSupport.peer(server, "lisi", "Ls123456", bobInbox);
        try {
            // the body as the app sends it: the content's JSON with its objectName, the message id in extra
            TextMessage text = TextMessage.obtain("hello from 2102");
            text.setExtra(new JSONObject().put("msg_id", "m-2102-1").toString());
            Message chat = new Message(me + "@" + MessageServer.DOMAIN, Message.Type.chat);
            chat.setBody(new JSONObject(new String(text.encode(), "UTF-8")).put("objectName", "RC:TxtMsg").toString());
            bob.sendPacket(chat);

            assertTrue("the received message is stored", ImTestSupport.waitFor(() -> !MessageDatabaseManager.getInstance()
                    .getMessageIdfromMessageIdTab(bobIm, "m-2102-1", null,
                            io.rong.imlib.model.Message.MessageDirection.RECEIVE).isEmpty(), 10));
            assertTrue(MessageDatabaseManager.getInstance().searchConversationByTargetId(bobIm));

            // a message to a discussion of both reaches the app as the discussion's message
            server.putGroup("g-2101", bobIm, java.util.Arrays.asList(me, bobIm));
            text.setExtra(new JSONObject().put("msg_id", "m-2102-2").toString());
            Message toGroup = new Message("g-2101@" + MessageServer.DOMAIN, Message.Type.groupchat);
            toGroup.setBody(new JSONObject(new String(text.encode(), "UTF-8")).put("objectName", "RC:TxtMsg").toString());
            bob.sendPacket(toGroup);
            assertTrue("the group message is stored", ImTestSupport.waitFor(() -> !MessageDatabaseManager.getInstance()
                    .getMessageIdfromMessageIdTab("g-2101", "m-2102-2", null,
                            io.rong.imlib.model.Message.MessageDirection.RECEIVE).isEmpty(), 10));
        } finally {
            bob.disconnect();
        }
    }

    @Test
    public void theAppAndAnotherClientMessageEachOther() throws Exception {
        MessageServer server = ImTestSupport.startMessageServer();
        String me = ImTestSupport.connectIm("zhangsan", "Zs123456");
        String bobIm = ImTestSupport.imUser("lisi", "Ls123456")[0];
        assertTrue(XmppConnection.isLogin(me));
        List<io.rong.imlib.model.Message> heard = new CopyOnWriteArrayList<>();
        RongIM.setOnReceiveMessageListener((message, left) -> heard.add(message));

        List<Message> bobInbox = new CopyOnWriteArrayList<>();
        XMPPTCPConnection bob = ImTestSupport.peer(server, "lisi", "Ls123456", bobInbox);
        try {
            final boolean[] sent = new boolean[1];
            RongIM.getInstance().sendMessage(Conversation.ConversationType.PRIVATE, bobIm, TextMessage.obtain("hi bob"),
                    null, null, new RongIMClient.SendMessageCallback() {
                        @Override
                        public void onSuccess(Integer messageId) {
                            sent[0] = true;
                        }

                        @Override
                        public void onError(Integer messageId, RongIMClient.ErrorCode errorCode) {
                        }
                    });
            assertTrue("the server took it", ImTestSupport.waitFor(() -> sent[0], 10));
            assertTrue("the other client got it", ImTestSupport.waitFor(() -> !bobInbox.isEmpty(), 10));
            assertTrue(bobInbox.get(0).getFrom().startsWith(me + "@"));
            assertEquals("hi bob", new JSONObject(bobInbox.get(0).getBody()).getString("content"));

            TextMessage text = TextMessage.obtain("hi alice");
            text.setExtra(new JSONObject().put("msg_id", "m-2202-1").toString());
            Message answer = new Message(me + "@" + MessageServer.DOMAIN, Message.Type.chat);
            answer.setBody(new JSONObject(new String(text.encode(), "UTF-8")).put("objectName", "RC:TxtMsg").toString());
            bob.sendPacket(answer);
            assertTrue("the app's receive listener got it", ImTestSupport.waitFor(() -> !heard.isEmpty(), 10));
            assertEquals("hi alice", ((TextMessage) heard.get(0).getContent()).getContent());
            Conversation chat = RongIMClient.getInstance().getConversation(Conversation.ConversationType.PRIVATE, bobIm);
            assertTrue(RongIMClient.getInstance().getConversationList().contains(chat));
            assertEquals("hi alice", ((TextMessage) chat.getLatestMessage()).getContent());
            assertEquals(1, chat.getUnreadMessageCount());
        } finally {
            bob.disconnect();
        }
    }
}

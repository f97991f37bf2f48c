package com.zalmevel.platform.xmpp;

import com.talrilia.imkit.ImTestSupport;
import com.talrilia.message.TextMessage;
import com.zalmevel.platform.sqlite.MessageDatabaseManager;
import com.zalmevel.platform.xmpp.server.MessageServer;

import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.CopyOnWriteArrayList;

import io.rong.imlib.RongIMClient;
import weaver.fw.com.WeaverApplication;

import static org.junit.Assert.assertTrue;

/**
 * Receiving: after the login from the launcher, what 李四's own client sends to me and to a group of ours
 * reaches the app's message service, which keeps it in the user's message table under its id and opens the
 * conversation. Sending and showing in the chat are in ConversationActivityTest, the message tab in MessageFragmentTest.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = WeaverApplication.class)
public class MessageReceiveTest {

    @Test
    public void messagesFromAnotherClientLandInTheMessageStore() throws Exception {
        ImTestSupport.launchAndLogIn("zhangsan", "Zs123456");
        String me = RongIMClient.getInstance().getCurrentUserId();
        MessageServer server = MessageServer.start();
        String lisiIm = ImTestSupport.imUser("lisi", "Ls123456")[0];
        XMPPTCPConnection lisi = ImTestSupport.peer(server, "lisi", "Ls123456", new CopyOnWriteArrayList<>());
        try {
            TextMessage text = TextMessage.obtain("hello from 李四");
            text.setExtra(new JSONObject().put("msg_id", "m-recv-1").toString());
            ImTestSupport.send(lisi, me, false, text, "RC:TxtMsg");
            assertTrue("the received message is stored", ImTestSupport.waitFor(() -> !MessageDatabaseManager.getInstance()
                    .getMessageIdfromMessageIdTab(lisiIm, "m-recv-1", null,
                            io.rong.imlib.model.Message.MessageDirection.RECEIVE).isEmpty(), 10));
            assertTrue(MessageDatabaseManager.getInstance().searchConversationByTargetId(lisiIm));

            String groupId = ImTestSupport.createGroup(server, "项目组", me, lisiIm);
            text.setExtra(new JSONObject().put("msg_id", "m-recv-2").toString());
            ImTestSupport.send(lisi, groupId, true, text, "RC:TxtMsg");
            assertTrue("the group message is stored", ImTestSupport.waitFor(() -> !MessageDatabaseManager.getInstance()
                    .getMessageIdfromMessageIdTab(groupId, "m-recv-2", null,
                            io.rong.imlib.model.Message.MessageDirection.RECEIVE).isEmpty(), 10));
        } finally {
            lisi.disconnect();
        }
    }
}

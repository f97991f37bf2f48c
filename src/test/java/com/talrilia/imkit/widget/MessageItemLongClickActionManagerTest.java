package com.talrilia.imkit.widget;

import com.talrilia.imkit.ImTestSupport;
import com.talrilia.message.InformationNotificationMessage;
import com.talrilia.message.TextMessage;
import com.zalmevel.platform.xmpp.server.MessageServer;

import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import io.rong.imlib.RongIMClient;
import weaver.fw.com.AppTestSupport;
import weaver.fw.com.ConversationActivity;
import weaver.fw.com.MainActivity;
import weaver.fw.com.WeaverApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Job 3.9 from the launcher into the chat with 李四 (his card's send message), 李四 on his own client: a sent text
 * long-pressed → 撤回 gives way to the withdrawn line, and 李四's client gets the withdrawal naming it. (Delete is in
 * ConversationMediaTest, favourite in MessageCollectFragmentTest, reply in ReplyMessageTest.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = WeaverApplication.class)
public class MessageItemLongClickActionManagerTest {

    @Test
    public void withdrawnTextGivesWayToTheNoticeOnBothSides() throws Exception {
        MainActivity main = ImTestSupport.launchAndLogIn("zhangsan", "Zs123456");
        String me = RongIMClient.getInstance().getCurrentUserId();
        List<org.jivesoftware.smack.packet.Message> inbox = new CopyOnWriteArrayList<>();
        XMPPTCPConnection lisi = ImTestSupport.peer(MessageServer.start(), "lisi", "Ls123456", inbox);
        try {
            ConversationActivity chat = AppTestSupport.openChat(main, "李四").get();
            ImTestSupport.type("sent too soon");
            String msgId = ImTestSupport.shownMessage(TextMessage.class).getContent().getUuid();
            assertTrue(ImTestSupport.waitFor(() -> inbox.size() == 1, 10));

            ImTestSupport.longPress(chat, ImTestSupport.shownText(chat, "sent too soon"), "with_draw");
            ImTestSupport.shownMessage(InformationNotificationMessage.class);
            assertTrue("the text is gone", ImTestSupport.waitFor(() -> AppTestSupport.findText(chat.getWindow().getDecorView(), "sent too soon") == null, 5));

            assertTrue("李四's client gets the withdrawal", ImTestSupport.waitFor(() -> inbox.size() == 2, 10));
            JSONObject body = new JSONObject(inbox.get(1).getBody());
            assertEquals("RC:InfoNtf", body.getString("objectName"));
            assertTrue(body.toString(), body.toString().contains(msgId));
            assertTrue(inbox.get(1).getFrom().startsWith(me.toLowerCase() + "@"));
            chat.finish();
        } finally {
            lisi.disconnect();
        }
    }
}

package weaver.fw.com;

import android.view.View;

import com.talrilia.imkit.ImTestSupport;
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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Job 3.17 from the launcher into the chat with 李四 (his card's send message), 李四 on his own client: a long-press on
 * his text → 回复 makes the next text a reply, which reaches him naming the message it quotes, and whose bubble shows
 * the quoted text (the message server gives the quoted message by its id).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = WeaverApplication.class)
public class ReplyMessageTest {

    @Test
    public void replyReachesThePeerAndItsBubbleShowsTheQuotedText() throws Exception {
        MainActivity main = ImTestSupport.launchAndLogIn("zhangsan", "Zs123456");
        String me = RongIMClient.getInstance().getCurrentUserId();
        List<org.jivesoftware.smack.packet.Message> inbox = new CopyOnWriteArrayList<>();
        XMPPTCPConnection lisi = ImTestSupport.peer(MessageServer.start(), "lisi", "Ls123456", inbox);
        try {
            ConversationActivity chat = AppTestSupport.openChat(main, "李四").get();
            ImTestSupport.sendText(lisi, me, false, "lunch at 12?");
            String asked = ImTestSupport.shownMessage(com.talrilia.message.TextMessage.class).getContent().getUuid();

            ImTestSupport.longPress(chat, ImTestSupport.shownText(chat, "lunch at 12?"), "reply");
            assertTrue(ImTestSupport.inputBar().mEdit.getHint().toString().contains("lunch at 12?"));
            ImTestSupport.type("yes");

            assertTrue("李四's client gets the reply", ImTestSupport.waitFor(() -> !inbox.isEmpty(), 10));
            JSONObject reply = new JSONObject(inbox.get(0).getBody());
            assertEquals("yes", reply.getString("content"));
            assertEquals(asked, new JSONObject(reply.getString("extra")).getString("reply_msg_id"));
            assertTrue("the reply's bubble shows the quoted text", ImTestSupport.waitFor(() -> {
                View yes = AppTestSupport.findText(chat.getWindow().getDecorView(), "yes");
                return yes != null && AppTestSupport.findText((View) yes.getParent().getParent().getParent(), "lunch at 12?") != null;
            }, 10));
            chat.finish();
        } finally {
            lisi.disconnect();
        }
    }
}

package weaver.fw.com;

import android.view.View;

import com.talrilia.imkit.ImTestSupport;
import com.talrilia.message.ShakeMessage;
import com.zalmevel.platform.util.ActivityUtil;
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
import weaver.fw.com.weaverlibrary.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * From the launcher into the chat with 李四 (his card's send message), 李四 and 王五 on their own clients: a
 * shake shakes my chat window and reaches 李四; his shake shakes my open chat with him, 王五's does not. Nothing in the
 * tree sends a shake with a target (ActivityUtil.startShakeConversation is called only with none,
 * ConversationActivity.java:1281), so the test calls it for the open chat as its caller would.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = WeaverApplication.class)
public class ConversationShakeTest {

    /** The view the shake moves (the chat's message list's fifth ancestor, as ActivityUtil.startShakeConversation takes it). */
    private static View window(ConversationActivity chat) {
        return (View) chat.getWindow().getDecorView().findViewById(R.id.rc_list)
                .getParent().getParent().getParent().getParent().getParent();
    }

    /** A shake from a peer's client, as the app sends one. */
    private static ShakeMessage shake() throws Exception {
        ShakeMessage shake = new ShakeMessage();
        shake.setContent("");
        shake.setExtra(new JSONObject().put("pushType", "weaver_shakeMsg").put("sendTime", System.currentTimeMillis()).toString());
        return shake;
    }

    @Test
    public void shakesGoBothWays() throws Exception {
        MainActivity main = ImTestSupport.launchAndLogIn("zhangsan", "Zs123456");
        String me = RongIMClient.getInstance().getCurrentUserId();
        MessageServer server = MessageServer.start();
        List<org.jivesoftware.smack.packet.Message> inbox = new CopyOnWriteArrayList<>();
        XMPPTCPConnection lisi = ImTestSupport.peer(server, "lisi", "Ls123456", inbox);
        XMPPTCPConnection wangwu = ImTestSupport.peer(server, "wangwu", "Ww123456", new CopyOnWriteArrayList<>());
        try {
            ConversationActivity chat = AppTestSupport.openChat(main, "李四").get();
            ActivityUtil.startShakeConversation(chat, ImTestSupport.imUser("lisi", "Ls123456")[0]);
            assertNotNull("my window shakes", window(chat).getAnimation());
            assertTrue("李四's client gets the shake", ImTestSupport.waitFor(() -> !inbox.isEmpty(), 10));
            JSONObject body = new JSONObject(inbox.get(0).getBody());
            assertEquals("FW:CustomMsg", body.getString("objectName"));
            assertEquals("weaver_shakeMsg", new JSONObject(body.getString("extra")).getString("pushType"));

            // what a shake notice finds when it reaches the chat (after the chat's own receiver): whether the window shakes
            List<String> notices = new CopyOnWriteArrayList<>();
            android.support.v4.content.LocalBroadcastManager.getInstance(chat).registerReceiver(new android.content.BroadcastReceiver() {
                @Override
                public void onReceive(android.content.Context context, android.content.Intent intent) {
                    notices.add(intent.getStringExtra("shake_targetId").split("\\|")[0] + (window(chat).getAnimation() != null ? " shakes" : " still"));
                }
            }, new android.content.IntentFilter("shake_message_brocast"));
            window(chat).clearAnimation();
            ImTestSupport.send(wangwu, me, false, shake(), "FW:CustomMsg");
            assertTrue(ImTestSupport.waitFor(() -> notices.size() == 1, 10));
            ImTestSupport.send(lisi, me, false, shake(), "FW:CustomMsg");
            assertTrue(ImTestSupport.waitFor(() -> notices.size() == 2, 10));
            assertEquals("王五's shake is not for this chat, 李四's shakes it", java.util.Arrays.asList("7033 still", "7032 shakes"), notices);
            chat.finish();
        } finally {
            lisi.disconnect();
            wangwu.disconnect();
        }
    }
}

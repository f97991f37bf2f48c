package weaver.fw.com;

import android.content.Intent;
import android.view.View;

import com.talrilia.imkit.ImTestSupport;
import com.talrilia.imkit.activity.PicturePagerActivity;
import com.talrilia.imkit.model.UIMessage;
import com.talrilia.message.ImageMessage;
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
import io.rong.imlib.model.Message;
import weaver.fw.com.weaverlibrary.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * From the launcher into the chat with 李四 (his card's send message), 李四 on his own client: a long-press on
 * his picture → 回复 makes the next text a reply, which reaches him naming the message it quotes, and whose bubble shows
 * the quoted picture (the message server gives the quoted message by its id); a tap on the quote opens the picture.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = WeaverApplication.class)
public class ReplyMessageTest {

    @Test
    public void replyReachesThePeerAndItsQuoteOpensThePicture() throws Exception {
        MainActivity main = ImTestSupport.launchAndLogIn("zhangsan", "Zs123456");
        String me = RongIMClient.getInstance().getCurrentUserId();
        List<org.jivesoftware.smack.packet.Message> inbox = new CopyOnWriteArrayList<>();
        XMPPTCPConnection lisi = ImTestSupport.peer(MessageServer.start(), "lisi", "Ls123456", inbox);
        try {
            ConversationActivity chat = AppTestSupport.openChat(main, "李四").get();
            ImageMessage beach = new ImageMessage(new JSONObject().put("imageUri", "http://127.0.0.1/beach.png").toString().getBytes("UTF-8"));
            ImTestSupport.send(lisi, me, false, beach, "RC:ImgMsg");
            UIMessage picture = ImTestSupport.shownMessage(ImageMessage.class);
            String asked = picture.getContent().getUuid();

            ImTestSupport.longPress(chat, ImTestSupport.bubbleOf(chat, picture), "reply");
            ImTestSupport.type("yes");

            assertTrue("李四's client gets the reply", ImTestSupport.waitFor(() -> !inbox.isEmpty(), 10));
            JSONObject reply = new JSONObject(inbox.get(0).getBody());
            assertEquals("yes", reply.getString("content"));
            assertEquals(asked, new JSONObject(reply.getString("extra")).getString("reply_msg_id"));
            View[] quote = new View[1];
            assertTrue("the reply's bubble shows the quoted picture", ImTestSupport.waitFor(() -> {
                View row = AppTestSupport.findText(chat.getWindow().getDecorView(), "yes");
                while (row != null && row.findViewById(R.id.reply_img) == null) {
                    row = row.getParent() instanceof View ? (View) row.getParent() : null;
                }
                return row != null && (quote[0] = row.findViewById(R.id.reply_img)) != null;
            }, 10));
            ImTestSupport.tap(chat, quote[0]);
            Intent viewer = AppTestSupport.nextStartedOf(PicturePagerActivity.class, 5);
            assertTrue("the quoted picture opens in the viewer", viewer != null
                    && ((Message) viewer.getParcelableExtra("message")).getContent() instanceof ImageMessage);
            chat.finish();
        } finally {
            lisi.disconnect();
        }
    }
}

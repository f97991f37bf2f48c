package com.talrilia.imkit.activity;

import android.view.View;

import com.talrilia.imkit.ImTestSupport;
import com.talrilia.imkit.model.UIMessage;
import com.talrilia.imkit.widget.NoPreLoadViewPager;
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
import weaver.fw.com.AppTestSupport;
import weaver.fw.com.ConversationActivity;
import weaver.fw.com.MainActivity;
import weaver.fw.com.WeaverApplication;
import weaver.fw.com.weaverlibrary.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * From the launcher into the chat with 李四 (his card's send message), 李四 as his own client:
 * a picture sent through "+" → 图片 shows in a bubble drawn from its thumbnail (at most 200 px wide) and opens in the viewer on
 * the sender's phone; 李四 gets it without the path it had on the sender's phone, and the same picture, sent back by him,
 * shows as large and opens in the viewer from the server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = WeaverApplication.class)
public class PicturePagerActivityTest {

    /** The bubble tapped: the viewer opens and shows the picture (no load failure). */
    private static void opensInTheViewer(ConversationActivity chat, UIMessage picture) throws Exception {
        ImTestSupport.bubbleOf(chat, picture).performClick();
        PicturePagerActivity pager = AppTestSupport.openStarted(PicturePagerActivity.class, 5).get();
        NoPreLoadViewPager pages = pager.findViewById(R.id.viewpager);
        assertTrue("the picture shows: " + AppTestSupport.lastToast(), ImTestSupport.waitFor(() -> {
            for (int i = 0; i < pages.getChildCount(); i++) {
                if (pages.getChildAt(i).findViewById(R.id.longImg).getVisibility() == View.VISIBLE) {
                    return true;
                }
            }
            return false;
        }, 10));
        for (int i = 0; i < pages.getChildCount(); i++) {
            assertFalse("no load failure", pages.getChildAt(i).findViewById(R.id.load_failed_layout).getVisibility() == View.VISIBLE);
        }
        pager.finish();
    }

    @Test
    public void sentPictureOpensOnBothPhones() throws Exception {
        MainActivity main = ImTestSupport.launchAndLogIn("zhangsan", "Zs123456");
        String me = RongIMClient.getInstance().getCurrentUserId();
        List<org.jivesoftware.smack.packet.Message> inbox = new CopyOnWriteArrayList<>();
        XMPPTCPConnection lisi = ImTestSupport.peer(MessageServer.start(), "lisi", "Ls123456", inbox);
        try {
            ConversationActivity chat = AppTestSupport.openChat(main, "李四").get();
            // "+" → 图片: the phone's gallery gives back the picture picked there
            ImTestSupport.sendPicture(chat);

            UIMessage sent = ImTestSupport.shownMessage(ImageMessage.class);
            assertTrue("sent", ImTestSupport.waitFor(() -> sent.getMessage().getSentStatus() == Message.SentStatus.SENT, 20));
            assertEquals("the bubble draws its thumbnail, at most 200 px wide", 200, ImTestSupport.bubbleOf(chat, sent).findViewById(R.id.rc_img).getWidth());
            opensInTheViewer(chat, sent);

            JSONObject[] got = new JSONObject[1];
            assertTrue("李四 gets the picture", ImTestSupport.waitFor(() -> {
                for (org.jivesoftware.smack.packet.Message m : inbox) {
                    if ("RC:ImgMsg".equals(new JSONObject(m.getBody()).optString("objectName"))) {
                        got[0] = new JSONObject(m.getBody());
                    }
                }
                return got[0] != null;
            }, 10));
            assertFalse("no path of the sender's phone: " + got[0], got[0].has("localPath"));

            // 李四 sends the picture he got back to 张三 (a message of its own)
            ImageMessage back = new ImageMessage(got[0].toString().getBytes("UTF-8"));
            back.setExtra(new JSONObject(back.getExtra()).put("msg_id", java.util.UUID.randomUUID().toString()).toString());
            ImTestSupport.send(lisi, me, false, back, "RC:ImgMsg");
            assertTrue(ImTestSupport.waitFor(() -> ImTestSupport.shownMessage(ImageMessage.class) != sent, 10));
            assertEquals("a received picture draws its thumbnail too", 200,
                    ImTestSupport.bubbleOf(chat, ImTestSupport.shownMessage(ImageMessage.class)).findViewById(R.id.rc_img).getWidth());
            opensInTheViewer(chat, ImTestSupport.shownMessage(ImageMessage.class));
            chat.finish();
        } finally {
            lisi.disconnect();
        }
    }
}

package com.talrilia.imkit.activity;

import android.graphics.Bitmap;
import android.net.Uri;

import com.talrilia.imkit.ImTestSupport;
import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.widget.NoPreLoadViewPager;
import com.talrilia.message.ImageMessage;
import com.zalmevel.platform.xmpp.server.MessageServer;

import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.CopyOnWriteArrayList;

import io.rong.imlib.RongIMClient;
import weaver.fw.com.ConversationActivity;
import weaver.fw.com.MainActivity;
import weaver.fw.com.WeaverApplication;
import weaver.fw.com.weaverlibrary.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Job 3.19 from the launcher into the chat with 李四 (his card's send message): of two pictures his own client sent,
 * the second tapped opens the swipe viewer at it, with the chat's other picture before it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = WeaverApplication.class)
public class PicturePagerActivityTest {

    /** A picture as 李四's client sends one: uploaded by him, its media id, thumbnail and size in the extra. */
    private static ImageMessage picture(String name, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        String id = ImTestSupport.upload("lisi", "Ls123456", name, png.toByteArray(), "image");
        ImageMessage image = new ImageMessage();
        image.setRemoteUri(Uri.parse(RongContext.getInstance().getCurrentServiceUrl() + "/api/media/get?media_id=" + id));
        image.setExtra(new JSONObject().put("imgUrl", id).put("thumbnailId", id).put("size", "40,30").toString());
        return image;
    }

    @Test
    public void tappedPictureOpensTheViewerOnIt() throws Exception {
        MainActivity main = ImTestSupport.launchAndLogIn("zhangsan", "Zs123456");
        String me = RongIMClient.getInstance().getCurrentUserId();
        XMPPTCPConnection lisi = ImTestSupport.peer(MessageServer.start(), "lisi", "Ls123456", new CopyOnWriteArrayList<>());
        try {
            ConversationActivity chat = weaver.fw.com.AppTestSupport.openChat(main, "李四").get();
            ImTestSupport.send(lisi, me, false, picture("first.png", 0xFF3366CC), "RC:ImgMsg");
            assertTrue(ImTestSupport.waitFor(() -> RongContext.getInstance().getMessageListAdapter().getCount() == 1, 10));
            ImTestSupport.send(lisi, me, false, picture("second.png", 0xFFCC6633), "RC:ImgMsg");
            assertTrue(ImTestSupport.waitFor(() -> RongContext.getInstance().getMessageListAdapter().getCount() == 2, 10));

            ImTestSupport.bubbleOf(chat, RongContext.getInstance().getMessageListAdapter().getItem(1)).performClick();
            PicturePagerActivity pager = weaver.fw.com.AppTestSupport.openStarted(PicturePagerActivity.class, 5).get();
            NoPreLoadViewPager pages = pager.findViewById(R.id.viewpager);
            assertTrue(ImTestSupport.waitFor(() -> pages.getAdapter() != null && pages.getAdapter().getCount() == 2, 10));
            assertEquals(1, pages.getCurrentItem());
            pager.finish();
            chat.finish();
        } finally {
            lisi.disconnect();
        }
    }
}

package weaver.fw.com;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.ListView;

import com.talrilia.imkit.ImTestSupport;
import com.talrilia.imkit.activity.ConversationSetPictureActivity;
import com.talrilia.imkit.activity.PicturePagerActivity;
import com.talrilia.message.FileMessage;
import com.zalmevel.platform.xmpp.server.MessageServer;

import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import io.rong.imlib.RongIMClient;
import weaver.fw.com.server.CompanyServer;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.weaverlibrary.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * From a chat with a colleague (his row in the message tab, after the login): the chat settings'
 * 图片 lists the pictures, those sent as files too, and opens each in the app's viewer; a long-pressed text becomes a
 * task for the member picked.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = WeaverApplication.class)
public class ConversationPicturesAndTaskTest {

    @Test
    public void picturesAndATaskFromAPrivateChat() throws Exception {
        MainActivity main = ImTestSupport.launchAndLogIn("zhangsan", "Zs123456");
        String me = RongIMClient.getInstance().getCurrentUserId();
        String lisi = ImTestSupport.imUser("lisi", "Ls123456")[0];
        List<org.jivesoftware.smack.packet.Message> inbox = new CopyOnWriteArrayList<>();
        XMPPTCPConnection peer = ImTestSupport.peer(MessageServer.start(), "lisi", "Ls123456", inbox);
        try {
            // 李四 sends a picture, 50 texts, two more pictures, a photo as a file, then a text: the chat lists the latest 50
            ImTestSupport.sendPicture(peer, "lisi", "Ls123456", me, Color.RED);
            for (int i = 0; i < 50; i++) {
                ImTestSupport.sendText(peer, me, false, "text " + i);
            }
            ImTestSupport.sendPicture(peer, "lisi", "Ls123456", me, Color.BLUE);
            ImTestSupport.sendPicture(peer, "lisi", "Ls123456", me, Color.GREEN);
            FileMessage photo = new FileMessage();
            photo.setContent("site.jpg");
            photo.setExtra(new JSONObject().put("msg_id", java.util.UUID.randomUUID().toString()).put("fileid", "f-site").put("fileSize", "3").toString());
            org.jivesoftware.smack.packet.Message file = new org.jivesoftware.smack.packet.Message(me.toLowerCase() + "@" + MessageServer.DOMAIN,
                    org.jivesoftware.smack.packet.Message.Type.chat);
            file.setBody(new JSONObject(new String(photo.encode(), "UTF-8")).put("objectName", "FW:attachmentMsg").toString());
            peer.sendPacket(file);
            ImTestSupport.sendText(peer, me, false, "周五前交周报");

            // the chat opened from the message tab, once his text is listed there
            ConversationActivity chat = ImTestSupport.openChatFromMessageTab(main, "周五前交周报");
            assertTrue("the newest message shows", ImTestSupport.waitFor(() -> AppTestSupport.findText(chat.getWindow().getDecorView(), "周五前交周报") != null, 10));

            // the chat's settings → 图片
            ConversationSetPictureActivity pictures = ImTestSupport.openChatTool(chat, 0, ConversationSetPictureActivity.class);
            assertNotNull("a title bar", AppTestSupport.findText(pictures.getWindow().getDecorView(), LanguageUtil.getText(pictures, "picture")));
            ListView list = list(pictures.getWindow().getDecorView());
            assertEquals("the pictures and the photo sent as a file", 4, list.getAdapter().getCount());
            int[] colors = {0, Color.GREEN, Color.BLUE, Color.RED}, pages = {0, 2, 2, 1};
            for (int i = 0; i < 4; i++) {
                list.performItemClick(null, i, i);
                Intent viewer = AppTestSupport.nextStartedOf(PicturePagerActivity.class, 5);
                assertNotNull("it opens in the app's picture viewer", viewer);
                if (colors[i] != 0) {
                    // a picture's row: the viewer shows it, paging to the chat's other picture when the chat lists it
                    PicturePagerActivity pager = Robolectric.buildActivity(PicturePagerActivity.class, viewer).setup().get();
                    com.talrilia.imkit.widget.NoPreLoadViewPager shown = pager.findViewById(R.id.viewpager);
                    assertEquals("the pictures to page through", pages[i], shown.getAdapter().getCount());
                    int color = colors[i];
                    assertTrue("row " + i + " shows its picture", ImTestSupport.waitFor(() -> {
                        View picture = shown.findViewById(shown.getCurrentItem()).findViewById(R.id.longImg);
                        Bitmap drawn = Bitmap.createBitmap(picture.getWidth() + 1, picture.getHeight() + 1, Bitmap.Config.ARGB_8888);
                        picture.draw(new Canvas(drawn));
                        return drawn.getPixel(picture.getWidth() / 2, picture.getHeight() / 2) == color;
                    }, 10));
                    pager.finish();
                }
            }

            // long-press the text → 任务: the chat's two people to pick from; 李四 gets the task
            View text = AppTestSupport.findText(chat.getWindow().getDecorView(), "周五前交周报");
            assertTrue(text.performLongClick());
            android.widget.PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            android.support.v7.widget.RecyclerView grid = (android.support.v7.widget.RecyclerView) ((android.view.ViewGroup) popup.getContentView()).getChildAt(0);
            com.chad.library.adapter.base.BaseQuickAdapter actions = (com.chad.library.adapter.base.BaseQuickAdapter) grid.getAdapter();
            for (int i = 0; i < actions.getData().size(); i++) {
                if (LanguageUtil.getText(chat, "msg_task").equals(((com.example.base.view.popmenu.MenuItem) actions.getData().get(i)).getItemTitle())) {
                    actions.getOnItemClickListener().onItemClick(actions, text, i);
                }
            }
            org.robolectric.shadows.ShadowActivity.IntentForResult pick = shadowOf(chat).getNextStartedActivityForResult();
            assertEquals(ShowDiscussionMemberActivity.class.getName(), pick.intent.getComponent().getClassName());
            ShowDiscussionMemberActivity members = Robolectric.buildActivity(ShowDiscussionMemberActivity.class, pick.intent).setup().get();
            ListView people = members.findViewById(R.id.list_view);
            assertTrue("both people are listed", ImTestSupport.waitFor(() -> people.getAdapter() != null && people.getAdapter().getCount() == 3, 20));
            int row = -1;
            for (int i = 1; i < people.getAdapter().getCount(); i++) {
                if ("李四".equals(((com.zalmevel.platform.bean.UserInfo) people.getAdapter().getItem(i)).getUsername())) {
                    row = i;
                }
            }
            people.performItemClick(null, row, row);
            shadowOf(chat).receiveResult(pick.intent, shadowOf(members).getResultCode(), shadowOf(members).getResultIntent());

            CompanyServer server = CompanyServer.shared();
            assertTrue("the server has the task", ImTestSupport.waitFor(() -> !server.tasks().isEmpty()
                    && "周五前交周报".equals(server.tasks().get(server.tasks().size() - 1).get("name").getAsString()), 10));
            assertEquals(lisi.split("\\|")[0], server.tasks().get(server.tasks().size() - 1).get("leader").getAsString());
        } finally {
            peer.disconnect();
        }
    }

    static ListView list(View root) {
        if (root instanceof ListView) {
            return (ListView) root;
        }
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                ListView found = list(((android.view.ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

package weaver.fw.com.fragment;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.talrilia.imkit.ImTestSupport;
import com.talrilia.imkit.activity.FileDownLoadActivity;
import com.talrilia.imkit.activity.PicturePagerActivity;
import com.talrilia.imkit.model.UIMessage;
import com.talrilia.message.FileMessage;
import com.talrilia.message.ImageMessage;
import com.talrilia.message.TextMessage;
import com.zalmevel.platform.xmpp.server.MessageServer;

import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.CollectMessageBean;
import io.rong.imlib.model.Message;
import weaver.fw.com.AppTestSupport;
import weaver.fw.com.ConversationActivity;
import weaver.fw.com.MainActivity;
import weaver.fw.com.WeaverApplication;
import weaver.fw.com.weaverlibrary.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * In a group made from the message tab's "+" (李四 on his own client): the picture 李四 passes on
 * (one's own, sent through "+" → 图片, as his client got it) and the file he sends are long-pressed → 收藏 and kept by
 * the message server, and so is one's own text; the favourites list shows each with its sender and the group, the
 * picture as a picture that opens in the viewer, the file with its size, sender and time, and a tap on it opens the file. The favourites' host
 * screen is not in the tree (nothing starts MessageCollectFragment), so a plain screen holds the list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = WeaverApplication.class)
public class MessageCollectFragmentTest {

    @Test
    public void groupFavouritesKeepTheirSenderGroupAndFile() throws Exception {
        MainActivity main = ImTestSupport.launchAndLogIn("zhangsan", "Zs123456");
        String me = RongIMClient.getInstance().getCurrentUserId();
        MessageServer server = MessageServer.start();
        List<org.jivesoftware.smack.packet.Message> inbox = new CopyOnWriteArrayList<>();
        XMPPTCPConnection lisi = ImTestSupport.peer(server, "lisi", "Ls123456", inbox);
        String media = ImTestSupport.upload("lisi", "Ls123456", "plan.pdf", "%PDF-1.4".getBytes("UTF-8"), "file");
        try {
            ConversationActivity chat = ImTestSupport.groupFromPicker(main, "项目组", "李四", "王五");
            ImTestSupport.sendPicture(chat);
            JSONObject[] passed = new JSONObject[1];
            assertTrue("李四 gets the picture", ImTestSupport.waitFor(() -> {
                for (org.jivesoftware.smack.packet.Message m : inbox) {
                    passed[0] = "RC:ImgMsg".equals(new JSONObject(m.getBody()).optString("objectName")) ? new JSONObject(m.getBody()) : passed[0];
                }
                return passed[0] != null;
            }, 20));
            ImageMessage picture = new ImageMessage(passed[0].toString().getBytes("UTF-8"));
            picture.setExtra(new JSONObject(picture.getExtra()).put("msg_id", java.util.UUID.randomUUID().toString()).toString());
            ImTestSupport.send(lisi, chat.getTargetId(), true, picture, "RC:ImgMsg");
            assertTrue(ImTestSupport.waitFor(() -> !ImTestSupport.shownMessage(ImageMessage.class).getMessage().getMessageDirection()
                    .equals(Message.MessageDirection.SEND), 10));
            ImTestSupport.longPress(chat, ImTestSupport.bubbleOf(chat, ImTestSupport.shownMessage(ImageMessage.class)), "do_favorite1");
            assertTrue(ImTestSupport.waitFor(() -> server.collects(me) != null && server.collects(me).size() == 1, 10));
            FileMessage plan = new FileMessage();
            plan.setContent("plan.pdf");
            plan.setExtra(new JSONObject().put("fileid", media).put("fileSize", "8").toString());
            ImTestSupport.send(lisi, chat.getTargetId(), true, plan, "FW:attachmentMsg");
            UIMessage got = ImTestSupport.shownMessage(FileMessage.class);
            ImTestSupport.longPress(chat, ImTestSupport.bubbleOf(chat, got), "do_favorite1");
            assertTrue("the server keeps it", ImTestSupport.waitFor(() -> server.collects(me).size() == 2, 10));
            // and one's own text
            ImTestSupport.type("my part");
            View mine = ImTestSupport.shownText(chat, "my part");
            ImTestSupport.longPress(chat, mine, "do_favorite1");
            assertTrue(ImTestSupport.waitFor(() -> server.collects(me).size() == 3, 10));
            chat.finish();
        } finally {
            lisi.disconnect();
        }

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MessageCollectFragment fragment = new MessageCollectFragment();
        Bundle args = new Bundle();
        args.putString("Collect_Type", "");
        fragment.setArguments(args);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        RecyclerView list = fragment.getView().findViewById(R.id.listview);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        assertTrue(ImTestSupport.waitFor(() -> adapter.getData().size() >= 3, 10));
        CollectMessageBean newest = (CollectMessageBean) adapter.getData().get(0);
        assertEquals("my part", ((TextMessage) newest.getMessage()).getContent());
        assertEquals("来自张三(项目组)", newest.getCollectSource());
        CollectMessageBean his = (CollectMessageBean) adapter.getData().get(1);
        assertEquals("来自李四(项目组)", his.getCollectSource());
        assertEquals("his, not the collector's", ImTestSupport.imUser("lisi", "Ls123456")[0].split("\\|")[0], his.getFromUserId());
        assertTrue("sent before it was collected", Long.parseLong(his.getSendTime()) < Long.parseLong(his.getCollectTime()));
        ImTestSupport.waitFor(() -> list.getChildCount() >= 3, 5);
        assertEquals("来自李四(项目组)", ((CollectMessageBean) adapter.getData().get(2)).getCollectSource());
        ImageView shown = list.getChildAt(2).findViewById(R.id.item_tv);
        assertTrue("the picture shows, not the placeholder", ImTestSupport.waitFor(() -> shown.getDrawable() instanceof BitmapDrawable, 10));
        adapter.getOnItemClickListener().onItemClick(adapter, list.getChildAt(2), 2);
        PicturePagerActivity viewer = AppTestSupport.openStarted(PicturePagerActivity.class, 5).get();
        assertTrue("it opens in the viewer", ImTestSupport.waitFor(() -> viewer.findViewById(R.id.longImg) != null
                && viewer.findViewById(R.id.longImg).getVisibility() == View.VISIBLE, 10));
        viewer.finish();
        assertEquals("8B", ((TextView) list.getChildAt(1).findViewById(R.id.tv_size)).getText().toString());
        adapter.getOnItemClickListener().onItemClick(adapter, list.getChildAt(1), 1);
        Intent open = AppTestSupport.nextStartedOf(FileDownLoadActivity.class, 5);
        assertTrue("the file opens", open != null && media.equals(open.getStringExtra("fileid")));
    }
}

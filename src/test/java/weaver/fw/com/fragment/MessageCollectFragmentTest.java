package weaver.fw.com.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.talrilia.imkit.ImTestSupport;
import com.talrilia.message.TextMessage;
import com.zalmevel.platform.xmpp.server.MessageServer;

import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.CopyOnWriteArrayList;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.CollectMessageBean;
import weaver.fw.com.ConversationActivity;
import weaver.fw.com.MainActivity;
import weaver.fw.com.WeaverApplication;
import weaver.fw.com.weaverlibrary.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Jobs 3.12 and 3.13 from the launcher into the chat with 李四 (his card's send message): his text long-pressed →
 * 收藏 is kept by the message server, and the favourites list shows it as his message. The favourites' host screen
 * is not in the tree (nothing starts MessageCollectFragment), so a plain screen holds the list. One's own text kept
 * so is listed as from oneself.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = WeaverApplication.class)
public class MessageCollectFragmentTest {

    @Test
    public void favouriteFromTheChatIsListedAsTheMessage() throws Exception {
        MainActivity main = ImTestSupport.launchAndLogIn("zhangsan", "Zs123456");
        String me = RongIMClient.getInstance().getCurrentUserId();
        MessageServer server = MessageServer.start();
        XMPPTCPConnection lisi = ImTestSupport.peer(server, "lisi", "Ls123456", new CopyOnWriteArrayList<>());
        try {
            ConversationActivity chat = weaver.fw.com.AppTestSupport.openChat(main, "李四").get();
            ImTestSupport.sendText(lisi, me, false, "the plan");
            String msgId = ImTestSupport.shownMessage(TextMessage.class).getContent().getUuid();
            ImTestSupport.longPress(chat, ImTestSupport.shownText(chat, "the plan"), "do_favorite1");
            assertTrue("the server keeps it", ImTestSupport.waitFor(() -> server.collects(me) != null
                    && server.collects(me).stream().anyMatch(c -> msgId.equals(c.optString("msgId"))), 10));
            // and one's own text
            ImTestSupport.type("my part");
            View mine = ImTestSupport.shownText(chat, "my part");
            String mineId = ImTestSupport.shownMessage(TextMessage.class).getContent().getUuid();
            ImTestSupport.longPress(chat, mine, "do_favorite1");
            assertTrue(ImTestSupport.waitFor(() -> server.collects(me).stream().anyMatch(c -> mineId.equals(c.optString("msgId"))), 10));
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
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) ((RecyclerView) fragment.getView().findViewById(R.id.listview)).getAdapter();
        assertTrue(ImTestSupport.waitFor(() -> adapter.getData().size() >= 2, 10));
        CollectMessageBean newest = (CollectMessageBean) adapter.getData().get(0);
        assertEquals("my part", ((TextMessage) newest.getMessage()).getContent());
        assertEquals("来自张三", newest.getCollectSource());
        CollectMessageBean his = (CollectMessageBean) adapter.getData().get(1);
        assertEquals("the plan", ((TextMessage) his.getMessage()).getContent());
        assertEquals("来自李四", his.getCollectSource());
    }
}

package weaver.fw.com;

import android.view.View;
import android.widget.TextView;

import android.support.v7.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.talrilia.imkit.ImTestSupport;
import com.zalmevel.platform.xmpp.server.MessageServer;

import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.concurrent.CopyOnWriteArrayList;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import weaver.fw.com.server.CompanyServer;
import weaver.fw.com.weaverlibrary.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * From the launcher into a group chat that a colleague writes in (the message tab's row), its settings'
 * "links" item lists the links shared in that chat, from the company server's history.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = WeaverApplication.class)
public class LinkShareActivityTest {

    private static JsonObject share(String chat, String title, long time) {
        JsonObject content = new JsonObject();
        content.addProperty("content", title);
        content.addProperty("extra", "{\"sharetype\":\"doc\",\"desc\":\"" + title + " text\"}");
        JsonObject m = new JsonObject();
        m.addProperty("targetid", chat);
        m.addProperty("msg_type", "FW:CustomShareMsg");
        m.addProperty("time", String.valueOf(time));
        m.addProperty("targetId", chat);
        m.addProperty("objectName", "FW:CustomShareMsg");
        m.addProperty("senderUserId", "1002|d1");
        m.addProperty("sentTime", time);
        m.addProperty("conversationType", "DISCUSSION");
        m.addProperty("messageDirection", "RECEIVE");
        m.add("content", content);
        return m;
    }

    @Test
    public void listsTheLinksSharedInTheChat() throws Exception {
        MainActivity main = ImTestSupport.launchAndLogIn("zhangsan", "Zs123456");
        String me = RongIMClient.getInstance().getCurrentUserId();
        String bob = ImTestSupport.imUser("lisi", "Ls123456")[0];
        MessageServer server = MessageServer.start();
        // 李四's group with me and 王五, and what was shared in it (and elsewhere) on the company server
        server.putGroup("g-links", bob, Arrays.asList(bob, me, ImTestSupport.imUser("wangwu", "Ww123456")[0]));
        long now = System.currentTimeMillis();
        CompanyServer.shared().addHistoryMessage(share("g-links", "Quarterly report", now - 1000));
        CompanyServer.shared().addHistoryMessage(share("other-chat", "Not this one", now - 500));
        XMPPTCPConnection lisi = ImTestSupport.peer(server, "lisi", "Ls123456", new CopyOnWriteArrayList<>());
        try {
            ImTestSupport.sendText(lisi, "g-links", true, "the report is shared");
            View root = main.getWindow().getDecorView();
            assertTrue("the message tab lists the group", AppTestSupport.waitFor(() -> AppTestSupport.findText(root, "the report is shared") != null, 15));
            View row = AppTestSupport.findText(root, "the report is shared");
            while (!row.hasOnClickListeners()) {
                row = (View) row.getParent();
            }
            row.performClick();
        } finally {
            lisi.disconnect();
        }
        ConversationActivity chat = AppTestSupport.openStarted(ConversationActivity.class, 5).get();
        chat.findViewById(R.id.iv_right).performClick();
        ConversationSetActivity settings = AppTestSupport.openStarted(ConversationSetActivity.class, 5).get();
        View links = settings.findViewById(R.id.ll_url);
        assertTrue(ImTestSupport.waitFor(links::hasOnClickListeners, 10));
        links.performClick();
        LinkShareActivity activity = AppTestSupport.openStarted(LinkShareActivity.class, 5).get();

        RecyclerView list = activity.findViewById(R.id.recy_view);
        assertTrue(ImTestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0 && list.getChildCount() > 0, 15));
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertEquals(1, list.getAdapter().getItemCount());
        TextView title = list.getChildAt(0).findViewById(R.id.custom_title);
        assertEquals("Quarterly report", title.getText().toString());
    }

    /** Links whose header colour is in a form the app cannot read ("3696F4", no "#") are listed with their headers. */
    @Test
    public void linksWithAnUnreadableColourAreListed() throws Exception {
        AppTestSupport.startServer();
        AppTestSupport.signIn("zhangsan", "Zs123456");
        // a doc's built-in header, and a header of the sender's own name and icon
        String[] extras = {"{\"sharetype\":\"doc\",\"sharetypebgcolor\":\"3696F4\"}",
                "{\"sharetype\":\"doc\",\"sharetypename\":\"Report\",\"sharetypeicon\":\"/icon.png\",\"sharetypebgcolor\":\"3696F4\"}"};
        long now = System.currentTimeMillis();
        for (int i = 0; i < extras.length; i++) {
            JsonObject m = share("g-colour", "Link " + i, now - 1000 - i);
            m.getAsJsonObject("content").addProperty("extra", extras[i]);
            CompanyServer.shared().addHistoryMessage(m);
        }
        android.content.Intent intent = new android.content.Intent(RuntimeEnvironment.getApplication(), LinkShareActivity.class)
                .putExtra("targetId", "g-colour").putExtra("type", Conversation.ConversationType.DISCUSSION.getValue());
        RecyclerView list = Robolectric.buildActivity(LinkShareActivity.class, intent).setup().get().findViewById(R.id.recy_view);
        assertTrue(ImTestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= extras.length, 15));
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        for (int i = 0; i < extras.length; i++) {
            View header = AppTestSupport.findText(list, "Link " + i);
            while (header.findViewById(R.id.lel_type_root) == null) {
                header = (View) header.getParent();
            }
            assertEquals(View.VISIBLE, header.findViewById(R.id.lel_type_root).getVisibility());
        }
    }

    /** A group's links screen (as its settings' "links" item starts it) with a full first page of links, scrolled to its end. */
    private static RecyclerView scrolledToTheEnd(int links) throws Exception {
        AppTestSupport.startServer();
        AppTestSupport.signIn("zhangsan", "Zs123456");
        long now = System.currentTimeMillis();
        for (int i = 0; i < links; i++) {
            CompanyServer.shared().addHistoryMessage(share("g-many", "Link " + i, now - 1000 - i));
        }
        android.content.Intent intent = new android.content.Intent(RuntimeEnvironment.getApplication(), LinkShareActivity.class)
                .putExtra("targetId", "g-many").putExtra("type", Conversation.ConversationType.DISCUSSION.getValue());
        RecyclerView list = Robolectric.buildActivity(LinkShareActivity.class, intent).setup().get().findViewById(R.id.recy_view);
        assertTrue(ImTestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == links + 1, 15));
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.scrollToPosition(links);
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    /** A later page that comes back empty, or fails, ends the list's footer; the list with its headers and dividers stays as it was. */
    @Test
    public void laterPageThatIsEmptyOrFailsKeepsTheList() throws Exception {
        for (boolean fails : new boolean[]{false, true}) {
            RecyclerView list = scrolledToTheEnd(20);
            RecyclerView.Adapter<?> adapter = list.getAdapter();
            if (fails) {
                CompanyServer.stopShared();
            }
            list.fling(0, 8000);
            assertTrue(ImTestSupport.waitFor(() -> list.getAdapter().getItemCount() == 20, 15));
            assertTrue("the same list", adapter == list.getAdapter());
            assertEquals("one header and one divider decoration", 2, list.getItemDecorationCount());
        }
    }
}

package weaver.fw.com;

import android.content.Intent;
import android.widget.TextView;

import android.support.v7.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.talrilia.imkit.ImTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import io.rong.imlib.model.Conversation;
import weaver.fw.com.server.CompanyServer;
import weaver.fw.com.weaverlibrary.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 3.27: the chat settings' "links" item lists the links shared in that chat, from the company server's history. */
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
        String me = ImTestSupport.connectIm("zhangsan", "Zs123456");
        String bob = ImTestSupport.imUser("lisi", "Ls123456")[0];
        String groupId = ImTestSupport.createGroup(null, "Links", me, bob, ImTestSupport.imUser("wangwu", "Ww123456")[0]);
        long now = System.currentTimeMillis();
        CompanyServer.shared().addHistoryMessage(share(groupId, "Quarterly report", now - 1000));
        CompanyServer.shared().addHistoryMessage(share("other-chat", "Not this one", now - 500));

        // the chat's settings: "links"
        Intent set = new Intent(RuntimeEnvironment.getApplication(), ConversationSetActivity.class)
                .putExtra("conversationType", Conversation.ConversationType.DISCUSSION.getValue())
                .putExtra("targetId", groupId).putExtra("title", "Links");
        ConversationSetActivity settings = Robolectric.buildActivity(ConversationSetActivity.class, set).setup().get();
        android.view.View links = settings.findViewById(R.id.ll_url);
        assertTrue(ImTestSupport.waitFor(links::hasOnClickListeners, 10));
        links.performClick();
        Intent intent = shadowOf(settings).getNextStartedActivity();
        assertEquals(LinkShareActivity.class.getName(), intent.getComponent().getClassName());
        LinkShareActivity activity = Robolectric.buildActivity(LinkShareActivity.class, intent).setup().get();

        assertTrue(ImTestSupport.waitFor(() -> {
            RecyclerView list = activity.findViewById(R.id.recy_view);
            return list.getAdapter() != null && list.getAdapter().getItemCount() > 0 && list.getChildCount() > 0;
        }, 15));
        RecyclerView list = activity.findViewById(R.id.recy_view);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertEquals(1, list.getAdapter().getItemCount());
        TextView title = list.getChildAt(0).findViewById(R.id.custom_title);
        assertEquals("Quarterly report", title.getText().toString());
    }
}

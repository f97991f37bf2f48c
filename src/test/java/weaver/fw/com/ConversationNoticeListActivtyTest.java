package weaver.fw.com;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.talrilia.imkit.ImTestSupport;
import com.talrilia.imkit.activity.NoticeEditPopWinActivity;
import com.talrilia.message.NoticeMessage;
import com.zalmevel.platform.xmpp.server.MessageServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import weaver.fw.com.weaverlibrary.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 4.7: publish a group announcement: the server keeps it, the group gets the notice, the list shows it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = WeaverApplication.class)
public class ConversationNoticeListActivtyTest {

    @Test
    public void publishedNoticeIsKeptSentAndListed() throws Exception {
        MessageServer server = ImTestSupport.startMessageServer();
        String me = ImTestSupport.connectIm("zhangsan", "Zs123456");
        String groupId = ImTestSupport.createGroup(server, "Sales", me, ImTestSupport.imUser("lisi", "Ls123456")[0],
                ImTestSupport.imUser("wangwu", "Ww123456")[0]);

        // the group's settings: its announcement entry opens the list
        ConversationSetActivity settings = Robolectric.buildActivity(ConversationSetActivity.class, new Intent()
                .putExtra("conversationType", Conversation.ConversationType.DISCUSSION.getValue())
                .putExtra("targetId", groupId).putExtra("title", "Sales")).setup().get();
        android.widget.GridView entries = settings.findViewById(R.id.group_info);
        assertTrue(ImTestSupport.waitFor(() -> entries.getAdapter() != null && entries.getAdapter().getCount() > 0, 10));
        entries.performItemClick(entries.getAdapter().getView(0, null, entries), 0, 0);
        Intent intent = shadowOf(settings).getNextStartedActivity();
        assertEquals(ConversationNoticeListActivty.class.getName(), intent.getComponent().getClassName());
        ConversationNoticeListActivty activity = Robolectric.buildActivity(ConversationNoticeListActivty.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.list_view);
        assertTrue(ImTestSupport.waitFor(() -> activity.findViewById(R.id.rl_loading).getVisibility() != android.view.View.VISIBLE, 10));
        assertEquals(0, list.getAdapter().getCount());

        // the creator's "+" opens the editor, which returns the text
        activity.findViewById(R.id.create_activity_header).performClick();
        Intent editor = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(NoticeEditPopWinActivity.class.getName(), editor.getComponent().getClassName());
        shadowOf(activity).receiveResult(editor, Activity.RESULT_OK, new Intent().putExtra("inputStr", "Meeting at 3"));
        assertTrue(ImTestSupport.waitFor(() -> list.getAdapter().getCount() == 1, 10));
        assertEquals("Meeting at 3", server.notices(groupId).getJSONObject(0).getString("content"));

        List<Message> sent = RongIMClient.getInstance().getLatestMessages(Conversation.ConversationType.DISCUSSION, groupId, 5);
        assertEquals("Meeting at 3", ((NoticeMessage) sent.get(0).getContent()).getContent());
        assertTrue(((NoticeMessage) sent.get(0).getContent()).getExtra().contains(server.notices(groupId).getJSONObject(0).getString("id")));
    }
}

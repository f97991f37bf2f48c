package weaver.fw.com;

import android.widget.GridView;
import android.widget.ListView;

import com.talrilia.imkit.ImTestSupport;
import com.talrilia.imkit.activity.NoticeEditPopWinActivity;
import com.zalmevel.platform.xmpp.server.MessageServer;

import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.weaverlibrary.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * From the launcher: in the group I made from the message tab's "+", its chat's settings' 公告 lists the
 * announcements; "+" → the editor publishes one: the server keeps it, the list shows it with its publisher and date, and
 * 李四's client gets it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = WeaverApplication.class)
public class ConversationNoticeListActivtyTest {

    @Test
    public void publishedNoticeIsKeptListedAndSentToTheGroup() throws Exception {
        MainActivity main = ImTestSupport.launchAndLogIn("zhangsan", "Zs123456");
        MessageServer server = MessageServer.start();
        List<org.jivesoftware.smack.packet.Message> inbox = new CopyOnWriteArrayList<>();
        XMPPTCPConnection lisi = ImTestSupport.peer(server, "lisi", "Ls123456", inbox);
        try {
            ConversationActivity chat = ImTestSupport.groupFromPicker(main, "销售组", "李四", "王五");
            String groupId = chat.getIntent().getData().getQueryParameter("targetId");

            chat.findViewById(R.id.iv_right).performClick();
            ConversationSetActivity settings = AppTestSupport.openStarted(ConversationSetActivity.class, 5).get();
            GridView entries = settings.findViewById(R.id.group_info);
            assertTrue(ImTestSupport.waitFor(() -> entries.getAdapter() != null && entries.getAdapter().getCount() > 0, 10));
            entries.performItemClick(entries.getAdapter().getView(0, null, entries), 0, 0);
            ConversationNoticeListActivty notices = AppTestSupport.openStarted(ConversationNoticeListActivty.class, 5).get();
            ListView list = notices.findViewById(R.id.list_view);
            assertTrue(ImTestSupport.waitFor(() -> notices.findViewById(R.id.rl_loading).getVisibility() != android.view.View.VISIBLE, 10));
            assertEquals(0, list.getAdapter().getCount());

            // the creator's "+" opens the editor; what it publishes comes back to the list
            assertTrue("the creator has \"+\"", notices.findViewById(R.id.create_activity_header).isShown());
            notices.findViewById(R.id.create_activity_header).performClick();
            ShadowActivity.IntentForResult edit = shadowOf(notices).getNextStartedActivityForResult();
            assertEquals(NoticeEditPopWinActivity.class.getName(), edit.intent.getComponent().getClassName());
            NoticeEditPopWinActivity editor = Robolectric.buildActivity(NoticeEditPopWinActivity.class, edit.intent).setup().get();
            AppTestSupport.findEditText(editor.getWindow().getDecorView()).setText("周会改到三点");
            AppTestSupport.findText(editor.getWindow().getDecorView(), LanguageUtil.getText(editor, "sure")).performClick();
            shadowOf(notices).receiveResult(edit.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());

            assertTrue("the list shows it", ImTestSupport.waitFor(() -> list.getAdapter().getCount() == 1, 10));
            JSONObject kept = server.notices(groupId).getJSONObject(0);
            assertEquals("周会改到三点", kept.getString("content"));
            assertTrue("李四's client gets it in the group", ImTestSupport.waitFor(() -> inbox.stream().anyMatch(m -> m.getFrom().contains(groupId)
                    && m.getBody().contains("周会改到三点") && m.getBody().contains(kept.optString("noticeid"))), 10));
            // the row names its publisher and the date it was published
            android.view.View row = list.getAdapter().getView(0, null, list);
            String line = ((android.widget.TextView) row.findViewById(R.id.notice_create_time)).getText().toString();
            assertTrue(line, line.matches("张三 " + LanguageUtil.getText(notices, "published_in") + "  \\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}"));
            chat.finish();
        } finally {
            lisi.disconnect();
        }
    }
}

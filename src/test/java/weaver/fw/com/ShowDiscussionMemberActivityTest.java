package weaver.fw.com;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;

import com.talrilia.imkit.ImTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import io.rong.imlib.model.Conversation;
import weaver.fw.com.weaverlibrary.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 4.3: the creator's remove cell in the group settings lists the members by name; the picked one is removed from the group. */
@RunWith(RobolectricTestRunner.class)
@Config(application = WeaverApplication.class)
public class ShowDiscussionMemberActivityTest {

    @Test
    public void creatorRemovesAPickedMember() throws Exception {
        AppTestSupport.startServer();
        String me = ImTestSupport.connectIm("zhangsan", "Zs123456");
        assertTrue(ImTestSupport.waitFor(() -> com.zalmevel.platform.sqlite.EM_DBHelper.getEMDBHelper().getSQLDatabase() != null, 10));
        String carol = ImTestSupport.imUser("wangwu", "Ww123456")[0];
        String groupId = ImTestSupport.createGroup(null, "Sales", me, ImTestSupport.imUser("lisi", "Ls123456")[0], carol);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConversationSetActivity.class)
                .putExtra("conversationType", Conversation.ConversationType.DISCUSSION.getValue())
                .putExtra("targetId", groupId).putExtra("title", "Sales");
        ConversationSetActivity settings = Robolectric.buildActivity(ConversationSetActivity.class, intent).setup().get();
        GridView grid = settings.findViewById(R.id.gr_member);
        assertTrue(ImTestSupport.waitFor(() -> grid.getAdapter() != null, 10));

        // the last cell is "remove"
        grid.getAdapter().getView(4, null, grid).findViewById(R.id.as_im).performClick();
        Intent remove = shadowOf(settings).getNextStartedActivityForResult().intent;
        assertEquals(ShowDiscussionMemberActivity.class.getName(), remove.getComponent().getClassName());
        ShowDiscussionMemberActivity members = Robolectric.buildActivity(ShowDiscussionMemberActivity.class, remove).setup().get();
        ListView list = members.findViewById(R.id.list_view);
        assertTrue("the member list fills", ImTestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4, 20));

        int row = -1;
        for (int i = 1; i < list.getAdapter().getCount(); i++) {
            if ("王五".equals(((com.zalmevel.platform.bean.UserInfo) list.getAdapter().getItem(i)).getUsername())) {
                row = i;
            }
        }
        assertTrue(row > 0);
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        members.findViewById(R.id.discuss_right).performClick();
        assertTrue(ImTestSupport.waitFor(() -> list.getAdapter().getCount() == 3, 10));
        members.finish();
        assertEquals(Activity.RESULT_OK, shadowOf(members).getResultCode());
        assertFalse(ImTestSupport.discussion(groupId).getMemberIdList().contains(carol));
        assertEquals(2, ImTestSupport.discussion(groupId).getMemberIdList().size());
    }
}

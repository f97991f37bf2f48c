package weaver.fw.com.fragment;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.talrilia.imkit.ImTestSupport;
import com.zalmevel.platform.xmpp.server.MessageServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import io.rong.imlib.RongIMClient;
import weaver.fw.com.AppTestSupport;
import weaver.fw.com.GroupNoticeListActivity;
import weaver.fw.com.MainActivity;
import weaver.fw.com.WeaverApplication;
import weaver.fw.com.weaverlibrary.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * An invitation to a group reaches the message tab as the invitations chat, under the name of its system
 * account; it opens the invitations to me, and accepting one joins the group on the server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = WeaverApplication.class)
public class GroupNoticeListFragmentTest {

    @Test
    public void namedInvitationChatOpensTheInvitationsAndAcceptingJoins() throws Exception {
        MainActivity main = ImTestSupport.launchAndLogIn("zhangsan", "Zs123456");
        String me = RongIMClient.getInstance().getCurrentUserId();
        MessageServer server = MessageServer.start();
        String bob = ImTestSupport.imUser("lisi", "Ls123456")[0];
        server.putGroup("g-inv", bob, Arrays.asList(bob, ImTestSupport.imUser("wangwu", "Ww123456")[0]));
        server.invite("g-inv", bob, me);

        View[] chat = new View[1];
        assertTrue("the invitations chat, named", AppTestSupport.waitFor(
                () -> (chat[0] = AppTestSupport.findText(main.getWindow().getDecorView(), "群邀请")) != null, 10));
        while (!(chat[0].getParent() instanceof android.support.v7.widget.RecyclerView)) {
            chat[0] = (View) chat[0].getParent();
        }
        chat[0].performClick();
        android.content.Intent open = AppTestSupport.nextStartedOf(GroupNoticeListActivity.class, 5);
        assertNotNull("the invitations open", open);
        GroupNoticeListActivity screen = Robolectric.buildActivity(GroupNoticeListActivity.class, open).setup().get();
        ListView list = screen.getSupportFragmentManager().findFragmentById(R.id.content).getView().findViewById(R.id.list_view);
        assertTrue(ImTestSupport.waitFor(() -> rows(list) == 1, 10));

        ListAdapter adapter = list.getAdapter();
        View row = adapter.getView(list.getHeaderViewsCount(), null, list);
        row.findViewById(R.id.tv_true).performClick();
        JSONObject invitation = server.invitations().get(server.invitations().size() - 1);
        assertTrue(ImTestSupport.waitFor(() -> invitation.optInt("status") == 1, 10));
        assertTrue(server.group("g-inv").getJSONArray("members").toString().contains("\"" + me + "\""));
        assertTrue(ImTestSupport.waitFor(() -> row.findViewById(R.id.tv_op_tip).getVisibility() == View.VISIBLE, 5));
        assertEquals(View.GONE, row.findViewById(R.id.tv_true).getVisibility());
    }

    private static int rows(ListView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }
}

package weaver.fw.com.fragment;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import android.support.v4.app.FragmentActivity;

import com.talrilia.imkit.ImTestSupport;
import com.zalmevel.platform.xmpp.server.MessageServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import weaver.fw.com.WeaverApplication;
import weaver.fw.com.weaverlibrary.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 4.8: the invitations to me are listed; accepting one joins the group on the server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = WeaverApplication.class)
public class GroupNoticeListFragmentTest {

    @Test
    public void acceptingAnInvitationJoinsTheGroup() throws Exception {
        MessageServer server = ImTestSupport.startMessageServer();
        String me = ImTestSupport.connectIm("zhangsan", "Zs123456");
        String bob = ImTestSupport.imUser("lisi", "Ls123456")[0];
        server.putGroup("g-inv", bob, Arrays.asList(bob, ImTestSupport.imUser("wangwu", "Ww123456")[0]));
        server.invite("g-inv", bob, me);

        // the fragment's host screen is not in the tree: a plain one holds it
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        GroupNoticeListFragment fragment = GroupNoticeListFragment.newInstance(0);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        ListView list = fragment.getView().findViewById(R.id.list_view);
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

package weaver.fw.com;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.talrilia.imkit.ImTestSupport;
import com.zalmevel.platform.xmpp.server.MessageServer;

import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import weaver.fw.com.weaverlibrary.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 4.5: from the launcher's login, the owner of a group made from the message tab's "+" opens its settings → 群管理,
 * switches "members may add members" and sets 李四 a manager (设置管理员); the message server keeps both, and his phone
 * finds him a manager. A group the server does not know refuses the switch and it goes back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = WeaverApplication.class)
public class DiscussionManagerActivityTest {
    private XMPPTCPConnection bob;

    @After
    public void tearDown() throws Exception {
        if (bob != null) {
            bob.disconnect();
        }
    }

    private DiscussionManagerActivity open(String groupId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DiscussionManagerActivity.class);
        intent.putExtra("targetId", groupId);
        intent.putExtra("isCreate", true);
        return Robolectric.buildActivity(DiscussionManagerActivity.class, intent).setup().get();
    }

    @Test
    public void ownerSwitchAndManagerAreKeptByTheServerAndAnUnknownGroupTurnsItBack() throws Exception {
        MainActivity main = ImTestSupport.launchAndLogIn("zhangsan", "Zs123456");
        MessageServer server = MessageServer.start();
        String bobIm = ImTestSupport.imUser("lisi", "Ls123456")[0];
        bob = ImTestSupport.peer(server, "lisi", "Ls123456", new java.util.ArrayList<>());
        ConversationActivity chat = ImTestSupport.groupFromPicker(main, "Team", "李四", "王五");
        String groupId = chat.getIntent().getData().getQueryParameter("targetId");
        // the chat's top-right → settings → 群管理
        chat.findViewById(R.id_2.iv_right).performClick();
        ConversationSetActivity settings = Robolectric.buildActivity(ConversationSetActivity.class,
                shadowOf(chat).getNextStartedActivityForResult().intent).setup().get();
        View manager = settings.findViewById(R.id.tv_group_manager);
        assertTrue(ImTestSupport.waitFor(() -> manager.getVisibility() == View.VISIBLE, 10));
        manager.performClick();
        DiscussionManagerActivity admin = Robolectric.buildActivity(DiscussionManagerActivity.class,
                shadowOf(settings).getNextStartedActivityForResult().intent).setup().get();

        CheckBox addMember = admin.findViewById(R.id.cb_group_add_member);
        boolean was = addMember.isChecked();
        addMember.performClick();
        assertTrue(ImTestSupport.waitFor(() -> String.valueOf(!was).equals(server.group(groupId).optString("isCommonMembersAddGroupUser")), 10));
        assertEquals(!was, addMember.isChecked());

        // 设置管理员: 李四 ticked, 确定; his phone (his own client) finds him among the group's managers
        admin.findViewById(R.id.tv_set_group_manager).performClick();
        SetDiscussionManagerActivity set = AppTestSupport.openStarted(SetDiscussionManagerActivity.class, 10).get();
        ListView list = set.findViewById(R.id.simple_list);
        View[] row = new View[1];
        assertTrue(ImTestSupport.waitFor(() -> (row[0] = AppTestSupport.findText(list, "李四")) != null, 10));
        list.performItemClick(row[0], list.getPositionForView(row[0]), 0);
        set.findViewById(R.id.tv_right).performClick();
        assertTrue(ImTestSupport.waitFor(set::isFinishing, 10));
        JSONArray his = ImTestSupport.groupQuery(bob, "getAllGroups").getJSONArray("allGroups");
        String admins = "";
        for (int i = 0; i < his.length(); i++) {
            if (groupId.equals(his.getJSONObject(i).optString("groupId"))) {
                admins = String.valueOf(his.getJSONObject(i).optJSONArray("admins")).toLowerCase();
            }
        }
        assertTrue(admins, admins.contains(bobIm.toLowerCase()));

        CheckBox other = open("g-gone").findViewById(R.id.cb_group_add_member);
        boolean before = other.isChecked();
        other.performClick();
        assertTrue("refused: the switch goes back", ImTestSupport.waitFor(() -> other.isChecked() == before, 10));
        assertEquals(null, server.group("g-gone"));
    }
}

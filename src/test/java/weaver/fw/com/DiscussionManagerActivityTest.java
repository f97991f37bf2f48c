package weaver.fw.com;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.talrilia.imkit.ImTestSupport;
import com.zalmevel.platform.xmpp.server.MessageServer;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.weaverlibrary.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * From the launcher's login, the owner of a group made from the message tab's "+" opens its settings → 群管理,
 * switches "members may add members", sets 李四 a manager (设置管理员) and cancels it (取消管理员); the message server keeps
 * the switch, tells his phone and my chat draws each change. A group the server does not know refuses the switch and it
 * goes back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = WeaverApplication.class)
public class DiscussionManagerActivityTest {
    private final List<Message> bobInbox = new CopyOnWriteArrayList<>();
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

    /** The entry (设置管理员 or 取消管理员) of the 群管理 screen tapped, 李四 ticked, 确定. */
    private static void manage(DiscussionManagerActivity admin, int entry) throws Exception {
        admin.findViewById(entry).performClick();
        SetDiscussionManagerActivity set = AppTestSupport.openStarted(SetDiscussionManagerActivity.class, 10).get();
        ListView list = set.findViewById(R.id.simple_list);
        View[] row = new View[1];
        assertTrue(ImTestSupport.waitFor(() -> (row[0] = AppTestSupport.findText(list, "李四")) != null, 10));
        list.performItemClick(row[0], list.getPositionForView(row[0]), 0);
        set.findViewById(R.id.tv_right).performClick();
        assertTrue(ImTestSupport.waitFor(set::isFinishing, 10));
    }

    @Test
    public void ownerSwitchAndManagerAreKeptByTheServerAndAnUnknownGroupTurnsItBack() throws Exception {
        MainActivity main = ImTestSupport.launchAndLogIn("zhangsan", "Zs123456");
        MessageServer server = MessageServer.start();
        String bobIm = ImTestSupport.imUser("lisi", "Ls123456")[0];
        bob = ImTestSupport.peer(server, "lisi", "Ls123456", bobInbox);
        ConversationActivity chat = ImTestSupport.groupFromPicker(main, "Team", "李四", "王五");
        String groupId = chat.getIntent().getData().getQueryParameter("targetId");
        // the chat's top-right → settings → 群管理
        chat.findViewById(R.id.iv_right).performClick();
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

        // 设置管理员 then 取消管理员 of 李四: his phone is told (the notice MessageService takes for its managers), my chat draws each
        manage(admin, R.id.tv_set_group_manager);
        assertTrue("Bob is told", ImTestSupport.waitFor(() -> bobInbox.stream().anyMatch(m -> m.getFrom().endsWith("/" + groupId)
                && m.getBody().contains("\"type\":8") && m.getBody().toLowerCase().contains(bobIm.toLowerCase())), 10));
        String me = WeaverApplication.config.contacts.userName;
        ImTestSupport.shownText(chat, String.format(LanguageUtil.getText(chat, "rc_discussion_nt_msg_set_manager"), me, "李四"));
        manage(admin, R.id.tv_cancel_group_manager);
        ImTestSupport.shownText(chat, String.format(LanguageUtil.getText(chat, "rc_discussion_nt_msg_cancel_manager"), me, "李四"));

        CheckBox other = open("g-gone").findViewById(R.id.cb_group_add_member);
        boolean before = other.isChecked();
        other.performClick();
        assertTrue("refused: the switch goes back", ImTestSupport.waitFor(() -> other.isChecked() == before, 10));
        assertEquals(null, server.group("g-gone"));
    }
}

package weaver.fw.com;

import android.view.View;
import android.widget.ListView;

import com.talrilia.imkit.ImTestSupport;
import com.zalmevel.platform.xmpp.server.MessageServer;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.weaverlibrary.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 转让群主: from the launcher's login, the owner of a group made from the message tab's "+" opens its settings →
 * 群管理 → 转让群主 and picks 李四: the message server makes him the owner and tells his phone (his own client) and mine,
 * whose chat draws the handover; my settings, opened again, show me as a member, without 群管理.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = WeaverApplication.class)
public class ShowDiscussionMemberActivityTest {
    private final List<Message> bobInbox = new CopyOnWriteArrayList<>();
    private XMPPTCPConnection bob;

    @After
    public void tearDown() throws Exception {
        if (bob != null) {
            bob.disconnect();
        }
    }

    /** The group's settings, opened from the top-right of its chat, once the group has loaded. */
    private static ConversationSetActivity settings(ConversationActivity chat) throws Exception {
        chat.findViewById(R.id.iv_right).performClick();
        ConversationSetActivity settings = Robolectric.buildActivity(ConversationSetActivity.class,
                shadowOf(chat).getNextStartedActivityForResult().intent).setup().get();
        assertTrue("the group loads", ImTestSupport.waitFor(() -> settings.findViewById(R.id.progressBar).getVisibility() == View.GONE, 10));
        return settings;
    }

    @Test
    public void ownerHandsTheGroupToAMemberAndBothPhonesSeeTheNewOwner() throws Exception {
        MainActivity main = ImTestSupport.launchAndLogIn("zhangsan", "Zs123456");
        String bobIm = ImTestSupport.imUser("lisi", "Ls123456")[0];
        bob = ImTestSupport.peer(MessageServer.start(), "lisi", "Ls123456", bobInbox);
        ConversationActivity chat = ImTestSupport.groupFromPicker(main, "Team", "李四", "王五");
        String groupId = chat.getIntent().getData().getQueryParameter("targetId");
        ConversationSetActivity settings = settings(chat);
        View manager = settings.findViewById(R.id.tv_group_manager);
        assertTrue(ImTestSupport.waitFor(() -> manager.getVisibility() == View.VISIBLE, 10));

        manager.performClick();
        ActivityController<DiscussionManagerActivity> admin = Robolectric.buildActivity(DiscussionManagerActivity.class,
                shadowOf(settings).getNextStartedActivityForResult().intent).setup();
        admin.get().findViewById(R.id.tv_change_admin).performClick();
        ActivityController<ShowDiscussionMemberActivity> members = Robolectric.buildActivity(ShowDiscussionMemberActivity.class,
                shadowOf(admin.get()).getNextStartedActivityForResult().intent).setup();
        ListView list = members.get().findViewById(R.id.list_view);
        View[] row = new View[1];
        assertTrue(ImTestSupport.waitFor(() -> (row[0] = AppTestSupport.findText(list, "李四")) != null, 10));
        while (row[0].getParent() != list) {
            row[0] = (View) row[0].getParent();
        }
        list.performItemClick(row[0], list.getPositionForView(row[0]), 0);
        ImTestSupport.clickInLatestDialog(LanguageUtil.getText(members.get(), "button_confirm"));
        assertTrue("handed over", ImTestSupport.waitFor(() -> members.get().isFinishing(), 10));
        AppTestSupport.resultBack(admin.get(), members);
        AppTestSupport.resultBack(settings, admin);

        // his phone is told (the notice MessageService takes as the new owner), and the server's group is his
        assertTrue("Bob is told", ImTestSupport.waitFor(() -> {
            for (Message m : bobInbox) {
                JSONObject body = new JSONObject(m.getBody());
                if (m.getFrom().endsWith("/" + groupId) && body.optInt("type") == 6 && bobIm.equalsIgnoreCase(body.optString("extension"))) {
                    return true;
                }
            }
            return false;
        }, 10));
        assertEquals(bobIm.toLowerCase(), MessageServer.start().group(groupId).getString("createUser"));
        ImTestSupport.shownText(chat, String.format(LanguageUtil.getText(chat, "rc_discussion_nt_msg_for_readmin"),
                WeaverApplication.config.contacts.userName, "李四"));

        // my settings, opened again: a member's (quit shows), without 群管理
        settings.finish();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1)); // the top-right takes one tap a second
        ConversationSetActivity again = settings(chat);
        assertTrue(ImTestSupport.waitFor(() -> again.findViewById(R.id.bt_quit_chat).getVisibility() == View.VISIBLE, 10));
        assertEquals(View.GONE, again.findViewById(R.id.tv_group_manager).getVisibility());
    }
}

package com.talrilia.imkit.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.talrilia.imkit.ImTestSupport;
import com.zalmevel.platform.xmpp.XmppConnection;
import com.zalmevel.platform.xmpp.server.MessageServer;
import com.zhy.view.flowlayout.TagFlowLayout;

import org.jivesoftware.smack.PacketInterceptor;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import io.rong.imlib.RongIMClient;
import weaver.fw.com.ConversationActivity;
import weaver.fw.com.ConversationSetActivity;
import weaver.fw.com.MainActivity;
import weaver.fw.com.WeaverApplication;
import weaver.fw.com.weaverlibrary.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * From the launcher: in my group, opened from its row on the message tab, the settings' 群标签 opens the
 * tags; a typed tag saved is kept by the message server for me and shows in the settings.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = WeaverApplication.class)
public class DiscussionFlagActivityTest {

    @Test
    public void typedTagIsSavedOnTheServerAndShown() throws Exception {
        MainActivity main = ImTestSupport.launchAndLogIn("zhangsan", "Zs123456");
        String me = RongIMClient.getInstance().getCurrentUserId();
        MessageServer server = MessageServer.start();
        XMPPTCPConnection lisi = ImTestSupport.peer(server, "lisi", "Ls123456", new CopyOnWriteArrayList<>());
        try {
            String groupId = ImTestSupport.createGroup(server, "客户组", me, ImTestSupport.imUser("lisi", "Ls123456")[0],
                    ImTestSupport.imUser("wangwu", "Ww123456")[0]);
            ImTestSupport.sendText(lisi, groupId, true, "新客户来了");
            ConversationActivity chat = ImTestSupport.openChatFromMessageTab(main, "新客户来了");
            chat.findViewById(R.id.iv_right).performClick();
            ConversationSetActivity settings = weaver.fw.com.AppTestSupport.openStarted(ConversationSetActivity.class, 5).get();

            settings.findViewById(R.id.rl_group_tip).performClick();
            ShadowActivity.IntentForResult open = shadowOf(settings).getNextStartedActivityForResult();
            assertEquals(DiscussionFlagActivity.class.getName(), open.intent.getComponent().getClassName());
            DiscussionFlagActivity tags = org.robolectric.Robolectric.buildActivity(DiscussionFlagActivity.class, open.intent).setup().get();
            ViewGroup flags = tags.findViewById(R.id.id_flowlayout);
            // the input comes once the group's tags are loaded
            assertTrue(ImTestSupport.waitFor(() -> flags.getChildCount() > 0
                    && flags.getChildAt(flags.getChildCount() - 1) instanceof EditText, 10));
            ((EditText) flags.getChildAt(flags.getChildCount() - 1)).setText("vip");
            flags.performClick();
            tags.findViewById(R.id.tv_right).performClick();

            assertTrue(ImTestSupport.waitFor(tags::isFinishing, 10));
            assertEquals(Collections.singletonList("vip"), server.tags(me, groupId));
            shadowOf(settings).receiveResult(open.intent, shadowOf(tags).getResultCode(), shadowOf(tags).getResultIntent());
            assertEquals("vip", ((TextView) settings.findViewById(R.id.show_flag)).getText().toString());
            chat.finish();
        } finally {
            lisi.disconnect();
        }
    }

    @Test
    public void theGroupsTagsStayMarkedAmongAllTagsThroughADeleteOrAPick() throws Exception {
        MainActivity main = ImTestSupport.launchAndLogIn("zhangsan", "Zs123456");
        String me = RongIMClient.getInstance().getCurrentUserId();
        MessageServer server = MessageServer.start();
        XMPPTCPConnection lisi = ImTestSupport.peer(server, "lisi", "Ls123456", new CopyOnWriteArrayList<>());
        // tags of this run's own: the server keeps my tags of earlier tests, which all tags show too
        String run = Long.toString(System.nanoTime(), 36);
        String[] mine = {"重点" + run, "华东" + run, "续约" + run};
        try {
            String groupId = ImTestSupport.createGroup(server, "大客户组", me, ImTestSupport.imUser("lisi", "Ls123456")[0]);
            ImTestSupport.sendText(lisi, groupId, true, "合同已寄出");
            ConversationActivity chat = ImTestSupport.openChatFromMessageTab(main, "合同已寄出");
            chat.findViewById(R.id.iv_right).performClick();
            ConversationSetActivity settings = weaver.fw.com.AppTestSupport.openStarted(ConversationSetActivity.class, 5).get();

            // three tags typed and saved
            DiscussionFlagActivity tags = openTags(settings);
            ViewGroup flags = tags.findViewById(R.id.id_flowlayout);
            for (String tag : mine) {
                ((EditText) flags.getChildAt(flags.getChildCount() - 1)).setText(tag);
                flags.performClick();
            }
            tags.findViewById(R.id.tv_right).performClick();
            assertTrue(ImTestSupport.waitFor(tags::isFinishing, 10));
            assertEquals(Arrays.asList(mine), server.tags(me, groupId));

            // opened again: all three are marked among all tags
            DiscussionFlagActivity again = openTags(settings);
            ViewGroup shown = again.findViewById(R.id.id_flowlayout);
            TagFlowLayout all = again.findViewById(R.id.id_flowlayout_all);
            assertTrue(ImTestSupport.waitFor(() -> all.getChildCount() > 0 && shown.getChildCount() == mine.length + 1, 10));
            assertEquals(positions(all, mine[0], mine[1], mine[2]), all.getSelectedList());

            // the third tapped twice is deleted: the other two stay marked
            View third = tag(shown, mine[2]);
            third.performClick();
            third.performClick();
            assertEquals(mine.length, shown.getChildCount());
            assertEquals(positions(all, mine[0], mine[1]), all.getSelectedList());

            // the third typed again and picked from the suggestions: all three are marked again
            ((EditText) shown.getChildAt(shown.getChildCount() - 1)).setText(mine[2]);
            ListView suggestions = again.findViewById(R.id.search_list);
            assertEquals(mine[2], suggestions.getAdapter().getItem(0));
            suggestions.performItemClick(null, 0, 0);
            assertEquals(positions(all, mine[0], mine[1], mine[2]), all.getSelectedList());
            again.findViewById(R.id.iv_back).performClick();

            // opened once more while the answer of all tags is late: the second, deleted before it
            // comes, is not marked among them when it does
            XMPPTCPConnection app = XmppConnection.getConnection();
            Packet[] late = new Packet[1];
            String[] lateId = new String[1];
            PacketInterceptor holdAllTags = packet -> {
                String xml = packet.toXML().toString();
                if (late[0] == null && xml.contains("getGroupTags") && xml.contains("\"groupId\":\"\"")) {
                    late[0] = packet;
                    lateId[0] = packet.getPacketID();
                    // answered under another id, which the screen does not wait for
                    packet.setPacketID(lateId[0] + "-late");
                }
            };
            app.addPacketInterceptor(holdAllTags, null);
            try {
                DiscussionFlagActivity slow = openTags(settings);
                ViewGroup slowShown = slow.findViewById(R.id.id_flowlayout);
                TagFlowLayout slowAll = slow.findViewById(R.id.id_flowlayout_all);
                assertTrue(late[0] != null && slowAll.getAdapter() == null);
                View second = tag(slowShown, mine[1]);
                second.performClick();
                second.performClick();
                assertEquals(mine.length, slowShown.getChildCount());
                // the answer comes now, under the id the screen waits for
                late[0].setPacketID(lateId[0]);
                app.sendPacket(late[0]);
                assertTrue(ImTestSupport.waitFor(() -> slowAll.getChildCount() > 0, 10));
                assertEquals(positions(slowAll, mine[0], mine[2]), slowAll.getSelectedList());
            } finally {
                app.removePacketInterceptor(holdAllTags);
            }
            chat.finish();
        } finally {
            lisi.disconnect();
        }
    }

    /** The shown tag of this text. */
    private static View tag(ViewGroup shown, String text) {
        for (int i = 0; i < shown.getChildCount(); i++) {
            if (!(shown.getChildAt(i) instanceof EditText) && text.equals(((TextView) shown.getChildAt(i)).getText().toString())) {
                return shown.getChildAt(i);
            }
        }
        return null;
    }

    /** The settings' 群标签: the tags screen it opens, its tags loaded once the input comes. */
    private static DiscussionFlagActivity openTags(ConversationSetActivity settings) throws Exception {
        settings.findViewById(R.id.rl_group_tip).performClick();
        ShadowActivity.IntentForResult open = shadowOf(settings).getNextStartedActivityForResult();
        DiscussionFlagActivity tags = org.robolectric.Robolectric.buildActivity(DiscussionFlagActivity.class, open.intent).setup().get();
        ViewGroup flags = tags.findViewById(R.id.id_flowlayout);
        assertTrue(ImTestSupport.waitFor(() -> flags.getChildCount() > 0
                && flags.getChildAt(flags.getChildCount() - 1) instanceof EditText, 10));
        return tags;
    }

    /** The places of these tags among all tags. */
    private static Set<Integer> positions(TagFlowLayout all, String... tags) {
        Set<Integer> at = new HashSet<>();
        for (int i = 0; i < all.getAdapter().getCount(); i++) {
            if (Arrays.asList(tags).contains(all.getAdapter().getItem(i))) {
                at.add(i);
            }
        }
        return at;
    }
}

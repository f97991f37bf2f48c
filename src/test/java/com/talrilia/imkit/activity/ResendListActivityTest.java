package com.talrilia.imkit.activity;

import android.widget.ListView;

import com.talrilia.imkit.ImTestSupport;
import com.talrilia.imkit.RongContext;
import com.zalmevel.platform.xmpp.server.MessageServer;

import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import io.rong.imlib.RongIMClient;
import weaver.fw.com.ConversationActivity;
import weaver.fw.com.MainActivity;
import weaver.fw.com.WeaverApplication;
import weaver.fw.com.weaverlibrary.R;

import static org.junit.Assert.assertTrue;

/**
 * From the launcher, 李四 and 王五 on their own clients: in the chat with 李四 (his card's send message), his text
 * long-pressed → 转发 lists the recent chats of the message tab; the group picked and the send confirmed, 王五 gets it
 * in the group.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = WeaverApplication.class)
public class ResendListActivityTest {

    @Test
    public void forwardsTheMessageToThePickedRecentChat() throws Exception {
        MainActivity main = ImTestSupport.launchAndLogIn("zhangsan", "Zs123456");
        String me = RongIMClient.getInstance().getCurrentUserId();
        MessageServer server = MessageServer.start();
        List<org.jivesoftware.smack.packet.Message> wangwuInbox = new CopyOnWriteArrayList<>();
        XMPPTCPConnection lisi = ImTestSupport.peer(server, "lisi", "Ls123456", new CopyOnWriteArrayList<>());
        XMPPTCPConnection wangwu = ImTestSupport.peer(server, "wangwu", "Ww123456", wangwuInbox);
        try {
            String groupId = ImTestSupport.createGroup(server, "转发组", me, ImTestSupport.imUser("lisi", "Ls123456")[0],
                    ImTestSupport.imUser("wangwu", "Ww123456")[0]);
            ImTestSupport.sendText(wangwu, groupId, true, "hello all");
            assertTrue("the group is a recent chat", ImTestSupport.waitFor(() -> {
                com.talrilia.imkit.widget.adapter.ConversationListAdapter recent = RongContext.getInstance().getConversationListAdapter();
                for (int i = 0; recent != null && i < recent.getCount(); i++) {
                    if (groupId.equals(recent.getItem(i).getConversationTargetId())) {
                        return true;
                    }
                }
                return false;
            }, 10));

            ConversationActivity chat = weaver.fw.com.AppTestSupport.openChat(main, "李四").get();
            ImTestSupport.sendText(lisi, me, false, "forward me");
            ImTestSupport.longPress(chat, ImTestSupport.shownText(chat, "forward me"), "forwarding");
            ResendListActivity resend = weaver.fw.com.AppTestSupport.openStarted(ResendListActivity.class, 5).get();
            ListView chats = resend.findViewById(R.id.listview);
            int[] position = {-1};
            assertTrue("the group is among the recent chats", ImTestSupport.waitFor(() -> {
                for (int i = 0; chats.getAdapter() != null && i < chats.getAdapter().getCount(); i++) {
                    Object row = chats.getAdapter().getItem(i);
                    if (row instanceof com.talrilia.imkit.model.UIConversation
                            && groupId.equals(((com.talrilia.imkit.model.UIConversation) row).getConversationTargetId())) {
                        position[0] = i;
                    }
                }
                return position[0] >= 0;
            }, 5));
            chats.performItemClick(null, position[0], position[0]);
            assertTrue("it is ticked", ImTestSupport.waitFor(() -> RongContext.getInstance().getResendSelectCons().size() == 1, 5));
            resend.findViewById(R.id.right_text).performClick();
            assertTrue(ImTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 5));
            ShadowDialog.getLatestDialog().findViewById(R.id.tev_send).performClick();

            assertTrue("王五 gets it in the group", ImTestSupport.waitFor(() -> wangwuInbox.stream().anyMatch(m ->
                    m.getFrom().contains(groupId) && m.getBody().contains("\"forward me\"")), 10));
            chat.finish();
        } finally {
            lisi.disconnect();
            wangwu.disconnect();
        }
    }
}

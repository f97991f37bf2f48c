package weaver.fw.com;

import android.content.Intent;
import android.view.View;

import com.talrilia.imkit.ImTestSupport;
import com.talrilia.imkit.RongContext;
import com.talrilia.message.TextMessage;
import com.zalmevel.platform.xmpp.server.MessageServer;

import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;
import weaver.fw.com.weaverlibrary.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * From the launcher, the login and a colleague's card (contacts search → card → send
 * message), with 李四 on his own client: texts go both ways, the chat comes up on the message tab, the lock opens the
 * secret chat's check; the messages show over the company's watermark.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = WeaverApplication.class)
public class ConversationActivityTest {

    @Test
    public void privateChatSendsTextToThePeerAndShowsTheAnswer() throws Exception {
        MainActivity main = ImTestSupport.launchAndLogIn("zhangsan", "Zs123456");
        String me = RongIMClient.getInstance().getCurrentUserId();
        String lisi = ImTestSupport.imUser("lisi", "Ls123456")[0];
        List<org.jivesoftware.smack.packet.Message> inbox = new CopyOnWriteArrayList<>();
        XMPPTCPConnection peer = ImTestSupport.peer(MessageServer.start(), "lisi", "Ls123456", inbox);
        try {
            ConversationActivity chat = AppTestSupport.openChat(main, "李四").get();
            assertEquals(lisi, chat.getIntent().getData().getQueryParameter("targetId"));
            // the messages and the bar have their height under the title bar
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            com.talrilia.imkit.fragment.ConversationFragment fragment = (com.talrilia.imkit.fragment.ConversationFragment) chat
                    .getSupportFragmentManager().findFragmentById(R.id.fr_fragment);
            assertTrue(fragment.getMessageListView().getHeight() > 0);
            assertTrue(ImTestSupport.inputBar().mEdit.getHeight() > 0);
            assertTrue("the company's watermark is under the messages", AppTestSupport.drawsWatermark(fragment.getMessageListView()));
            // the chat's call button names the callee by this lookup
            assertEquals("李四", com.zalmevel.platform.util.ActivityUtil.getUserInfoByRYID(lisi).getName());

            ImTestSupport.type("hello 李四");
            assertTrue("李四's client gets it", ImTestSupport.waitFor(() -> !inbox.isEmpty(), 10));
            assertTrue(inbox.get(0).getFrom().startsWith(me.toLowerCase() + "@"));
            assertEquals("hello 李四", new org.json.JSONObject(inbox.get(0).getBody()).getString("content"));
            assertEquals("", ImTestSupport.inputBar().mEdit.getText().toString());

            ImTestSupport.sendText(peer, me, false, "hello 张三");
            ImTestSupport.shownText(chat, "hello 张三");
            com.talrilia.imkit.widget.adapter.MessageListAdapter shown = RongContext.getInstance().getMessageListAdapter();
            assertEquals("hello 张三", ((TextMessage) shown.getItem(shown.getCount() - 1).getContent()).getContent());
            assertEquals(Message.MessageDirection.RECEIVE, shown.getItem(shown.getCount() - 1).getMessageDirection());
            assertEquals("after my text", "hello 李四", ((TextMessage) shown.getItem(shown.getCount() - 2).getContent()).getContent());

            // the chat is on the message tab, where forwarding takes its recent chats from
            com.talrilia.imkit.widget.adapter.ConversationListAdapter tab = RongContext.getInstance().getConversationListAdapter();
            assertTrue(ImTestSupport.waitFor(() -> {
                for (int i = 0; i < tab.getItemCount(); i++) {
                    if (lisi.equals(tab.getItem(i).getConversationTargetId())) {
                        return true;
                    }
                }
                return false;
            }, 5));
            failedSendsGoAgainFromTheirMarks(main, chat, inbox);
            chat.finish();
        } finally {
            peer.disconnect();
        }
    }

    /**
     * The group's chat, two pictures sent in it, with a member's chat opened over it (settings →
     * all members → 李四's card → send message) and left again is the chat in use again: its input is the primary one, its
     * "+" → 公司公告 opens for the group, its 图片 open in the viewer paging through its own two pictures; "@" opens the
     * member picker, two picks stand in the group's input as "@name ", and the text names those two (李四's client gets it).
     */
    @Test
    public void aGroupReturnedToHasItsInputPluginsPicturesAndAt() throws Exception {
        MainActivity main = ImTestSupport.launchAndLogIn("zhangsan", "Zs123456");
        String lisi = ImTestSupport.imUser("lisi", "Ls123456")[0];
        String wangwu = ImTestSupport.imUser("wangwu", "Ww123456")[0];
        List<org.jivesoftware.smack.packet.Message> inbox = new CopyOnWriteArrayList<>();
        XMPPTCPConnection peer = ImTestSupport.peer(MessageServer.start(), "lisi", "Ls123456", inbox);
        try {
            org.robolectric.android.controller.ActivityController<ConversationActivity> shown = ImTestSupport.groupChatFromPicker(main, "Team", "李四", "王五");
            ConversationActivity group = shown.get();
            ImTestSupport.sendPicture(group);
            ImTestSupport.sendPicture(group);
            com.talrilia.imkit.widget.provider.TextInputProvider.ViewHolder bar = ImTestSupport.inputBar();
            group.findViewById(R.id.iv_right).performClick();
            shown.pause().stop(); // under its settings
            ConversationSetActivity settings = AppTestSupport.openStarted(ConversationSetActivity.class, 10).get();
            assertTrue("the group loads", ImTestSupport.waitFor(() -> settings.findViewById(R.id.progressBar).getVisibility() == View.GONE, 10));
            settings.findViewById(R.id.rl_members).performClick();
            tapRow(AppTestSupport.openStarted(ShowDiscussionMemberActivity.class, 10).get().findViewById(R.id.list_view), "李四");
            AppTestSupport.openStarted(PersonCardActivity.class, 10).get().findViewById(R.id.send_msg_img).performClick();
            AppTestSupport.openStarted(ConversationActivity.class, 10).pause().stop().destroy(); // back from 李四's chat
            shown.restart().resume(); // and the card, the members, the settings

            assertTrue("the group's input is the primary one", RongContext.getInstance().getPrimaryInputProvider() != null && ImTestSupport.inputBar() == bar);
            bar.mPlus.performClick();
            ((View) AppTestSupport.findText(bar.mExtendBoard, "公司公告").getParent()).performClick();
            assertEquals("公司公告 opens for the group", group.getIntent().getData().getQueryParameter("targetId"),
                    AppTestSupport.nextStartedOf(com.zalmevel.platform.WebViewActivity.class, 10).getStringExtra("targetId"));
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1)); // the top-right takes one tap a second
            ConversationPicturesAndTaskTest.list(ImTestSupport.openChatTool(group, 1, com.talrilia.imkit.activity.ConversationSetPictureActivity.class)
                    .getWindow().getDecorView()).performItemClick(null, 0, 0);
            com.talrilia.imkit.activity.PicturePagerActivity viewer = AppTestSupport.openStarted(com.talrilia.imkit.activity.PicturePagerActivity.class, 5).get();
            assertEquals("the viewer pages through the group's pictures", 2,
                    ((com.talrilia.imkit.widget.NoPreLoadViewPager) viewer.findViewById(R.id.viewpager)).getAdapter().getCount());
            viewer.finish();

            at(bar.mEdit, "李四", "王五");
            assertEquals("@李四 @王五 ", bar.mEdit.getText().toString());
            bar.mEdit.getText().append("ok");
            bar.mSend.performClick();
            assertEquals(lisi.substring(0, lisi.indexOf('|')) + "," + wangwu.substring(0, wangwu.indexOf('|')), mentioned(inbox, "@李四 @王五 ok"));
            failedSendsGoAgainFromTheirMarks(main, group, inbox);
        } finally {
            peer.disconnect();
        }
    }

    /**
     * With the link to the message server down, a text and a picture sent in the open chat fail and show their red
     * marks; with the link back (the message tab's title tapped), a tap on each mark sends it again: the peer's client gets it
     * once, and the chat shows it once, sent, with no failed row left.
     */
    private static void failedSendsGoAgainFromTheirMarks(MainActivity main, ConversationActivity chat,
            List<org.jivesoftware.smack.packet.Message> inbox) throws Exception {
        com.zalmevel.platform.xmpp.XmppConnection.closeConnection();
        android.widget.TextView title = null;
        for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof weaver.fw.com.fragment.MessageFragment) {
                title = f.getView().findViewById(R.id.tv_title);
            }
        }
        String offline = weaver.fw.com.util.LanguageUtil.getText(main, "wei_xin_no_connected");
        android.widget.TextView tab = title;
        assertTrue("the link is down", ImTestSupport.waitFor(() -> offline.equals(tab.getText().toString()), 5));
        ImTestSupport.type("网络断了这条发不出去");
        ImTestSupport.sendPicture(chat);
        com.talrilia.imkit.widget.adapter.MessageListAdapter shown = RongContext.getInstance().getMessageListAdapter();
        android.widget.ListView list = chat.findViewById(R.id.rc_list);
        List<String> failed = new java.util.ArrayList<>();
        assertTrue("the text and the picture fail, each with its red mark", ImTestSupport.waitFor(() -> {
            failed.clear();
            for (int i = 0; i < shown.getCount(); i++) {
                if (shown.getItem(i).getSentStatus() == Message.SentStatus.FAILED) {
                    failed.add(weaver.fw.com.librarydemo.MessageUtils.getMessageUdid(shown.getItem(i).getContent()));
                }
            }
            return failed.size() == 2 && mark(list, failed.get(0)) != null && mark(list, failed.get(1)) != null;
        }, 10));
        int rows = shown.getCount();
        int pictures = received(inbox, "RC:ImgMsg");
        tab.performClick();
        assertTrue("the link is back", ImTestSupport.waitFor(() -> !offline.equals(tab.getText().toString())
                && RongIMClient.getInstance().getCurrentConnectionStatus() == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED, 10));
        for (String id : failed) {
            mark(list, id).performClick();
        }
        assertTrue("the peer gets each once", ImTestSupport.waitFor(() -> received(inbox, "网络断了这条发不出去") == 1
                && received(inbox, "RC:ImgMsg") == pictures + 1, 10));
        assertTrue("the chat shows each once, sent", ImTestSupport.waitFor(() -> {
            for (int i = 0; i < shown.getCount(); i++) {
                if (shown.getItem(i).getSentStatus() != Message.SentStatus.SENT && shown.getItem(i).getMessageDirection() == Message.MessageDirection.SEND) {
                    return false;
                }
            }
            return shown.getCount() == rows && shown.getItem(rows - 2).getContent() instanceof TextMessage
                    && shown.getItem(rows - 1).getContent() instanceof com.talrilia.message.ImageMessage;
        }, 10));
        assertEquals("and no second copy after", 1, received(inbox, "网络断了这条发不出去"));
    }

    /** The shown red mark of the failed message with this id (the row's view after its check box), or null. */
    private static View mark(android.widget.ListView list, String id) {
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        for (int i = 0; i < list.getChildCount(); i++) {
            Object row = list.getItemAtPosition(list.getFirstVisiblePosition() + i);
            if (row instanceof com.talrilia.imkit.model.UIMessage
                    && id.equals(weaver.fw.com.librarydemo.MessageUtils.getMessageUdid(((com.talrilia.imkit.model.UIMessage) row).getContent()))) {
                View mark = ((android.view.ViewGroup) list.getChildAt(i)).getChildAt(1);
                return mark.getVisibility() == View.VISIBLE ? mark : null;
            }
        }
        return null;
    }

    /** How many messages the inbox holds whose body has the text. */
    private static int received(List<org.jivesoftware.smack.packet.Message> inbox, String text) {
        int count = 0;
        for (org.jivesoftware.smack.packet.Message m : inbox) {
            count += m.getBody().contains(text) ? 1 : 0;
        }
        return count;
    }

    /** Of 李四 and 王五 picked, "@王五 " deleted from the input before sending: the text names 李四 only. */
    @Test
    public void aPickDeletedFromTheInputIsNotNamed() throws Exception {
        MainActivity main = ImTestSupport.launchAndLogIn("zhangsan", "Zs123456");
        String lisi = ImTestSupport.imUser("lisi", "Ls123456")[0];
        List<org.jivesoftware.smack.packet.Message> inbox = new CopyOnWriteArrayList<>();
        XMPPTCPConnection peer = ImTestSupport.peer(MessageServer.start(), "lisi", "Ls123456", inbox);
        try {
            ImTestSupport.groupFromPicker(main, "Team", "李四", "王五");
            android.widget.EditText edit = ImTestSupport.inputBar().mEdit;
            at(edit, "李四", "王五");
            edit.getText().delete("@李四 ".length(), edit.getText().length());
            edit.getText().append("stand-up at 9");
            ImTestSupport.inputBar().mSend.performClick();
            assertEquals(lisi.substring(0, lisi.indexOf('|')), mentioned(inbox, "@李四 stand-up at 9"));
        } finally {
            peer.disconnect();
        }
    }

    /** 李四 and then 所有人 picked: the text names 所有人 alone (msg_at_all, which MessageService takes as everyone). */
    @Test
    public void allWithAMemberNamesAllAlone() throws Exception {
        MainActivity main = ImTestSupport.launchAndLogIn("zhangsan", "Zs123456");
        List<org.jivesoftware.smack.packet.Message> inbox = new CopyOnWriteArrayList<>();
        XMPPTCPConnection peer = ImTestSupport.peer(MessageServer.start(), "lisi", "Ls123456", inbox);
        try {
            ImTestSupport.groupFromPicker(main, "Team", "李四", "王五");
            android.widget.EditText edit = ImTestSupport.inputBar().mEdit;
            at(edit, "李四");
            edit.getText().insert(edit.getSelectionStart(), "@");
            ShowDiscussionMemberActivity picker = AppTestSupport.openStarted(ShowDiscussionMemberActivity.class, 5).get();
            assertTrue("the members show", ImTestSupport.waitFor(() -> AppTestSupport.findText(picker.findViewById(R.id.list_view), "李四") != null, 10));
            picker.findViewById(R.id.tv_chose_all).performClick();
            assertEquals("@李四 @所有人 ", edit.getText().toString());
            edit.getText().append("lunch");
            ImTestSupport.inputBar().mSend.performClick();
            assertEquals(com.talrilia.imkit.RongMentionManager.AT_ALL, mentioned(inbox, "@李四 @所有人 lunch"));
        } finally {
            peer.disconnect();
        }
    }

    /** "@" typed at the input's cursor opens the member picker; these members tapped and confirmed. */
    private static void at(android.widget.EditText edit, String... names) throws Exception {
        edit.getText().insert(edit.getSelectionStart(), "@");
        ShowDiscussionMemberActivity picker = AppTestSupport.openStarted(ShowDiscussionMemberActivity.class, 5).get();
        for (String name : names) {
            tapRow(picker.findViewById(R.id.list_view), name);
        }
        picker.findViewById(R.id.discuss_right).performClick();
    }

    /** The list's row showing the name tapped, once it shows (within 10 s). */
    private static void tapRow(android.widget.ListView list, String name) throws Exception {
        View[] row = new View[1];
        assertTrue(name, ImTestSupport.waitFor(() -> (row[0] = AppTestSupport.findText(list, name)) != null, 10));
        while (row[0].getParent() != list) {
            row[0] = (View) row[0].getParent();
        }
        list.performItemClick(row[0], list.getPositionForView(row[0]), 0);
    }

    /** The mentioned ids of the extra of the text that the inbox gets (within 10 s). */
    private static String mentioned(List<org.jivesoftware.smack.packet.Message> inbox, String text) throws Exception {
        org.json.JSONObject[] body = new org.json.JSONObject[1];
        assertTrue("李四's client gets \"" + text + "\"", ImTestSupport.waitFor(() -> {
            for (org.jivesoftware.smack.packet.Message m : inbox) {
                if (text.equals((body[0] = new org.json.JSONObject(m.getBody())).optString("content"))) {
                    return true;
                }
            }
            return false;
        }, 10));
        return new org.json.JSONObject(body[0].getString("extra")).optString("msg_at_userid");
    }

    /** The server's setting shows the lock in a private chat; it asks the message server for the pair's secret group and opens its web check. */
    @Test
    public void lockGetsThePairsSecretGroupAndOpensTheCheck() throws Exception {
        MainActivity main = ImTestSupport.launchAndLogIn("zhangsan", "Zs123456");
        String lisi = ImTestSupport.imUser("lisi", "Ls123456")[0];
        ConversationActivity chat = AppTestSupport.openChat(main, "李四").get();
        View lock = chat.findViewById(R.id.operate_encrpty_icon);
        assertEquals(View.VISIBLE, lock.getVisibility());
        lock.performClick();

        Intent check = AppTestSupport.nextStartedOf(com.zalmevel.platform.WebViewActivity.class, 10);
        assertTrue("the check opens", check != null);
        String groupId = check.getStringExtra("encrpty_targetId");
        MessageServer server = MessageServer.start();
        assertEquals("1", server.group(groupId).getString("secretGroupType"));
        assertTrue(server.group(groupId).getJSONArray("members").toString().contains(lisi));
        chat.finish();
    }

    /** The lock's check left with back (no result) leaves the chat open. */
    @Test
    public void theLocksCheckLeftWithBackKeepsTheChat() throws Exception {
        MainActivity main = ImTestSupport.launchAndLogIn("zhangsan", "Zs123456");
        ConversationActivity chat = AppTestSupport.openChat(main, "李四").get();
        chat.findViewById(R.id.operate_encrpty_icon).performClick();
        Intent check = AppTestSupport.nextStartedOf(com.zalmevel.platform.WebViewActivity.class, 10);
        assertTrue("the check opens", check != null);
        org.robolectric.Shadows.shadowOf(chat).receiveResult(check, android.app.Activity.RESULT_CANCELED, null);
        assertTrue("the chat stays", !chat.isFinishing());
        chat.finish();
    }

    /** On a phone set to Turkish (whose capital of i is İ): the private chat opens as one, with its lock. */
    @Test
    public void aPrivateChatOpensOnATurkishPhone() throws Exception {
        MainActivity main = ImTestSupport.launchAndLogIn("zhangsan", "Zs123456");
        java.util.Locale before = java.util.Locale.getDefault();
        java.util.Locale.setDefault(new java.util.Locale("tr", "TR"));
        try {
            ConversationActivity chat = AppTestSupport.openChat(main, "李四").get();
            assertEquals(View.VISIBLE, chat.findViewById(R.id.operate_encrpty_icon).getVisibility());
            chat.finish();
        } finally {
            java.util.Locale.setDefault(before);
        }
    }
}

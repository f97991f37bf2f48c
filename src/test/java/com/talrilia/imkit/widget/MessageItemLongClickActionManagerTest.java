package com.talrilia.imkit.widget;

import com.talrilia.imkit.ImTestSupport;
import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.widget.adapter.MessageListAdapter;
import com.talrilia.message.InformationNotificationMessage;
import com.talrilia.message.TextMessage;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.xmpp.server.MessageServer;

import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import io.rong.imlib.RongIMClient;
import weaver.fw.com.AppTestSupport;
import weaver.fw.com.ConversationActivity;
import weaver.fw.com.LoginActivity;
import weaver.fw.com.MainActivity;
import weaver.fw.com.WeaverApplication;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.weaverlibrary.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * From the launcher into the chat with 李四 (his card's send message), 李四 on his own client: a sent text
 * long-pressed → 撤回 gives way to the withdrawn line, which the chat's row on the message tab then shows, and 李四's client
 * gets the withdrawal naming it; his withdrawal of one of his texts gives way to it in my chat, also of a text older than the
 * newest 50 that the chat shows first, once it is scrolled up to it. (Delete is in
 * ConversationMediaTest, favourite in MessageCollectFragmentTest, reply in ReplyMessageTest.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = WeaverApplication.class)
public class MessageItemLongClickActionManagerTest {

    @Test
    public void withdrawnTextGivesWayToTheNoticeOnBothSides() throws Exception {
        MainActivity main = ImTestSupport.launchAndLogIn("zhangsan", "Zs123456");
        String me = RongIMClient.getInstance().getCurrentUserId();
        List<org.jivesoftware.smack.packet.Message> inbox = new CopyOnWriteArrayList<>();
        XMPPTCPConnection lisi = ImTestSupport.peer(MessageServer.start(), "lisi", "Ls123456", inbox);
        try {
            ConversationActivity chat = AppTestSupport.openChat(main, "李四").get();
            ImTestSupport.type("sent too soon");
            String msgId = ImTestSupport.shownMessage(TextMessage.class).getContent().getUuid();
            assertTrue(ImTestSupport.waitFor(() -> inbox.size() == 1, 10));

            ImTestSupport.longPress(chat, ImTestSupport.shownText(chat, "sent too soon"), "with_draw");
            String notice = ((InformationNotificationMessage) ImTestSupport.shownMessage(InformationNotificationMessage.class).getContent()).getMessage();
            assertTrue("the text is gone", ImTestSupport.waitFor(() -> AppTestSupport.findText(chat.getWindow().getDecorView(), "sent too soon") == null, 5));

            assertTrue("李四's client gets the withdrawal", ImTestSupport.waitFor(() -> inbox.size() == 2, 10));
            JSONObject body = new JSONObject(inbox.get(1).getBody());
            assertEquals("RC:InfoNtf", body.getString("objectName"));
            assertTrue(body.toString(), body.toString().contains(msgId));
            assertTrue(inbox.get(1).getFrom().startsWith(me.toLowerCase() + "@"));
            chat.finish();
            ImTestSupport.openChatFromMessageTab(main, notice).finish(); // the chat's row shows the withdrawal
        } finally {
            lisi.disconnect();
        }
    }

    /**
     * 李四, on his own client, sends me two texts and withdraws the second: my open chat shows his withdrawal in its place,
     * and so do the chat's row on the message tab, the chat opened from it and, after a logout and a new login, again.
     */
    @Test
    public void othersWithdrawnTextGivesWayToTheNotice() throws Exception {
        MainActivity main = ImTestSupport.launchAndLogIn("zhangsan", "Zs123456");
        String me = RongIMClient.getInstance().getCurrentUserId();
        XMPPTCPConnection lisi = ImTestSupport.peer(MessageServer.start(), "lisi", "Ls123456", new CopyOnWriteArrayList<>());
        try {
            ConversationActivity chat = AppTestSupport.openChat(main, "李四").get();
            ImTestSupport.sendText(lisi, me, false, "first one stays");
            TextMessage text = TextMessage.obtain("sent too soon");
            String msgId = java.util.UUID.randomUUID().toString();
            text.setExtra(new JSONObject().put("msg_id", msgId).toString());
            ImTestSupport.send(lisi, me, false, text, "RC:TxtMsg");
            ImTestSupport.shownText(chat, "sent too soon");
            InformationNotificationMessage withdrawal = InformationNotificationMessage.obtain("李四 撤回了一条消息");
            withdrawal.setExtra(ActivityUtil.setJsonStr(msgId));
            ImTestSupport.send(lisi, me, false, withdrawal, "RC:InfoNtf");

            String notice = ((InformationNotificationMessage) ImTestSupport.shownMessage(InformationNotificationMessage.class).getContent()).getMessage();
            assertWithdrawn(chat, notice);
            chat.finish();
            assertWithdrawn(ImTestSupport.openChatFromMessageTab(main, notice), notice);
            AppTestSupport.openSettings(main).findViewById(R.id.logout_layout).performClick();
            AppTestSupport.clickInDialog(LanguageUtil.getText(main, "exit_account"));
            AppTestSupport.typeLogin(AppTestSupport.openStarted(LoginActivity.class, 15).get(), "zhangsan", "Zs123456");
            assertWithdrawn(ImTestSupport.openChatFromMessageTab(AppTestSupport.openStarted(MainActivity.class, 20).get(), notice), notice);
        } finally {
            lisi.disconnect();
        }
    }

    /**
     * 李四, on his own client, sends me 55 texts and withdraws the third after sending it: the chat opened from the message tab
     * shows the newest 50; he withdraws the oldest of those (the sixth) while it is open, and scrolled up the chat shows every
     * text once in order, his withdrawals in the third's and the sixth's places.
     */
    @Test
    public void scrollingUpShowsOlderTextsAndAWithdrawalAmongThem() throws Exception {
        MainActivity main = ImTestSupport.launchAndLogIn("zhangsan", "Zs123456");
        String me = RongIMClient.getInstance().getCurrentUserId();
        XMPPTCPConnection lisi = ImTestSupport.peer(MessageServer.start(), "lisi", "Ls123456", new CopyOnWriteArrayList<>());
        try {
            InformationNotificationMessage withdrawal = InformationNotificationMessage.obtain("李四 撤回了一条消息");
            String[] msgIds = new String[56];
            for (int i = 1; i <= 55; i++) {
                TextMessage text = TextMessage.obtain("text " + i);
                String msgId = msgIds[i] = java.util.UUID.randomUUID().toString();
                text.setExtra(new JSONObject().put("msg_id", msgId).toString());
                ImTestSupport.send(lisi, me, false, text, "RC:TxtMsg");
                if (i == 3) {
                    withdrawal.setExtra(ActivityUtil.setJsonStr(msgId));
                    ImTestSupport.send(lisi, me, false, withdrawal, "RC:InfoNtf");
                }
            }
            ConversationActivity chat = ImTestSupport.openChatFromMessageTab(main, "text 55");
            MessageListAdapter adapter = RongContext.getInstance().getMessageListAdapter();
            withdrawal.setExtra(ActivityUtil.setJsonStr(msgIds[6]));
            ImTestSupport.send(lisi, me, false, withdrawal, "RC:InfoNtf");
            assertTrue("the oldest shown text withdrawn in its place", ImTestSupport.waitFor(() -> adapter.getCount() == 50
                    && adapter.getItem(0).getContent() instanceof InformationNotificationMessage, 10));
            android.view.View list = chat.findViewById(R.id.rc_list);
            assertTrue("\"text 1\" shows once the chat is scrolled up", ImTestSupport.waitFor(() -> {
                ImTestSupport.dragDown(chat, list);
                return AppTestSupport.findText(chat.getWindow().getDecorView(), "text 1") != null;
            }, 30));
            ImTestSupport.shownText(chat, withdrawal.getMessage());
            assertEquals(55, adapter.getCount());
            for (int i = 0; i < 55; i++) {
                if (i == 2 || i == 5) {
                    assertTrue(adapter.getItem(i).getContent() instanceof InformationNotificationMessage);
                } else {
                    assertEquals("text " + (i + 1), ((TextMessage) adapter.getItem(i).getContent()).getContent());
                }
            }
            chat.finish();
        } finally {
            lisi.disconnect();
        }
    }

    /** The chat shows the first text, then the withdrawal in the second's place, and not the second; it is closed. */
    private static void assertWithdrawn(ConversationActivity chat, String notice) throws Exception {
        MessageListAdapter list = RongContext.getInstance().getMessageListAdapter();
        assertTrue("the withdrawal in the text's place", ImTestSupport.waitFor(() -> list.getCount() == 2
                && "first one stays".equals(((TextMessage) list.getItem(0).getContent()).getContent())
                && list.getItem(1).getContent() instanceof InformationNotificationMessage, 10));
        ImTestSupport.shownText(chat, notice);
        assertTrue("the text is gone", AppTestSupport.findText(chat.getWindow().getDecorView(), "sent too soon") == null);
        chat.finish();
    }
}

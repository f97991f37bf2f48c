package weaver.fw.com;

import android.content.Intent;
import android.view.View;

import com.talrilia.imkit.ImTestSupport;
import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.RongIM;
import com.talrilia.imkit.model.UIMessage;
import com.talrilia.imkit.widget.provider.FileInputProvider;
import com.talrilia.imkit.widget.provider.TextInputProvider;
import com.talrilia.message.FileMessage;
import com.talrilia.message.InformationNotificationMessage;
import com.talrilia.message.TextMessage;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import weaver.fw.com.librarydemo.MessageUtils;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.weaverlibrary.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The chat's own actions, from the launcher and the login screen into a chat with a colleague (his card's
 * send message): the "+" board and hold-to-speak, long-press actions, delete and withdraw, the message tab
 * after sending and the server's chat settings.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = WeaverApplication.class)
public class ConversationActionsTest {

    private MainActivity main;
    private ConversationActivity chat;
    private String me;
    private String peer;

    /** 张三 logs in from the launcher and opens the chat with 李四 from his card; the chat screen. */
    private ConversationActivity chatWithColleague() throws Exception {
        main = ImTestSupport.launchAndLogIn("zhangsan", "Zs123456");
        me = RongIMClient.getInstance().getCurrentUserId();
        peer = ImTestSupport.imUser("lisi", "Ls123456")[0];
        com.zalmevel.platform.util.ActivityUtil.openMessage(main, peer.split("\\|")[0], "李四", "");
        Intent intent = AppTestSupport.nextStartedOf(ConversationActivity.class, 10);
        chat = Robolectric.buildActivity(ConversationActivity.class, intent).setup().get();
        return chat;
    }

    @After
    public void close() {
        if (chat != null) {
            chat.finish();
        }
    }

    private static TextInputProvider.ViewHolder bar() {
        return (TextInputProvider.ViewHolder) ((TextInputProvider) RongContext.getInstance().getPrimaryInputProvider()).mInputView.getTag();
    }

    private static void send(String text) {
        bar().mEdit.setText(text);
        bar().mSend.performClick();
    }

    /** The last entry of the open chat's list whose content is of the kind, or null. */
    private static UIMessage shown(Class<?> kind) {
        UIMessage found = null;
        for (int i = 0; i < RongContext.getInstance().getMessageListAdapter().getCount(); i++) {
            UIMessage m = RongContext.getInstance().getMessageListAdapter().getItem(i);
            if (kind.isInstance(m.getContent())) {
                found = m;
            }
        }
        return found;
    }

    /** The view of the chat showing the text (a bubble), once the list shows it; or null. */
    private View row(String text) throws Exception {
        View[] found = new View[1];
        ImTestSupport.waitFor(() -> (found[0] = AppTestSupport.findText(chat.getWindow().getDecorView(), text)) != null, 5);
        return found[0];
    }

    /** Long-presses the bubble showing the text and taps the entry of this title in the action list it opens. */
    private void longPress(String text, String titleKey) throws Exception {
        View bubble = row(text);
        assertTrue("the bubble " + text + " shows", bubble != null);
        assertTrue(bubble.performLongClick());
        android.widget.PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue("the action list opens", popup != null && popup.isShowing());
        android.support.v7.widget.RecyclerView grid = (android.support.v7.widget.RecyclerView) ((android.view.ViewGroup) popup.getContentView()).getChildAt(0);
        com.chad.library.adapter.base.BaseQuickAdapter actions = (com.chad.library.adapter.base.BaseQuickAdapter) grid.getAdapter();
        String title = LanguageUtil.getText(chat, titleKey);
        for (int i = 0; i < actions.getData().size(); i++) {
            if (title.equals(((com.example.base.view.popmenu.MenuItem) actions.getData().get(i)).getItemTitle())) {
                actions.getOnItemClickListener().onItemClick(actions, bubble, i);
                return;
            }
        }
        throw new AssertionError("the action list offers no " + title);
    }

    /** Jobs 3.4, 3.6 and 12.3: "+" shows the chat's plugins; File sends the picked file uploaded, so 李四 gets its media id; the voice button opens hold-to-speak. */
    @Test
    public void plusBoardSendsAnUploadedFileAndVoiceOpensHoldToSpeak() throws Exception {
        chatWithColleague();
        List<org.jivesoftware.smack.packet.Message> inbox = new CopyOnWriteArrayList<>();
        org.jivesoftware.smack.tcp.XMPPTCPConnection lisi = ImTestSupport.peer(com.zalmevel.platform.xmpp.server.MessageServer.start(),
                "lisi", "Ls123456", inbox);
        try {
            // the messages and the bar have their height under the title bar
            shadowOf(android.os.Looper.getMainLooper()).idle();
            com.talrilia.imkit.fragment.ConversationFragment fragment = (com.talrilia.imkit.fragment.ConversationFragment) chat
                    .getSupportFragmentManager().findFragmentById(R.id_2.fr_fragment);
            assertTrue(fragment.getMessageListView().getHeight() > 0);
            assertTrue(bar().mEdit.getHeight() > 0);

            bar().mPlus.performClick();
            assertTrue(AppTestSupport.findText(bar().mExtendBoard, LanguageUtil.getText(chat, "encryption_file")) != null);
            View file = AppTestSupport.findText(bar().mExtendBoard, LanguageUtil.getText(chat, "file"));
            ((View) file.getParent()).performClick();
            ShadowActivity.IntentForResult picker;
            do {
                picker = shadowOf(chat).getNextStartedActivityForResult();
            } while (picker != null && picker.requestCode != FileInputProvider.FileInputProvider_Open_req);
            assertTrue("File opens the file picker", picker != null);
            java.io.File picked = new java.io.File(RuntimeEnvironment.getApplication().getFilesDir(), "plan.txt");
            java.nio.file.Files.write(picked.toPath(), "the plan".getBytes());
            ArrayList<String> paths = new ArrayList<>();
            paths.add(picked.getAbsolutePath());
            shadowOf(chat).receiveResult(picker.intent, android.app.Activity.RESULT_OK, new Intent().putStringArrayListExtra("file_paths", paths));

            assertTrue("the file shows in the chat", ImTestSupport.waitFor(() -> shown(FileMessage.class) != null, 15));
            assertTrue("李四's client gets it", ImTestSupport.waitFor(() -> !inbox.isEmpty(), 10));
            JSONObject body = new JSONObject(inbox.get(0).getBody());
            assertEquals("plan.txt", body.getString("content"));
            String fileid = new JSONObject(body.getString("extra")).getString("fileid");
            assertEquals("the plan", com.zalmevel.platform.OkHttp.OkHttpHelper.getInstance(chat)
                    .getAndGetString(RongContext.getInstance().getCurrentServiceUrl() + "/api/media/get?media_id=" + fileid));

            bar().mVoice.performClick();
            assertEquals(View.VISIBLE, bar().mVoiceBoard.getVisibility());
            assertTrue("hold to speak", bar().mVoiceBoard.findViewById(R.id.rc_view_pager) != null);
        } finally {
            lisi.disconnect();
        }
    }

    /** Jobs 3.12 and 3.17: a long-press on a text bubble opens its actions; 回复 makes the next text a reply to it. */
    @Test
    public void longPressOnTextRepliesToIt() throws Exception {
        chatWithColleague();
        send("the plan?");
        assertTrue(ImTestSupport.waitFor(() -> shown(TextMessage.class) != null, 5));
        String asked = MessageUtils.getMessageUdid(shown(TextMessage.class).getContent());

        longPress("the plan?", "reply");
        assertTrue(bar().mEdit.getHint().toString().contains("the plan?"));
        send("here it is");
        assertTrue(ImTestSupport.waitFor(() -> "here it is".equals(((TextMessage) shown(TextMessage.class).getContent()).getContent()), 5));
        assertEquals(asked, MessageUtils.getMessageReplyUdid(shown(TextMessage.class).getContent()));
    }

    /** Jobs 3.8 and 3.9: deleting a message takes it out of the open chat; withdrawing one shows the withdrawn line in its place. */
    @Test
    public void deleteAndWithdrawUpdateTheOpenChat() throws Exception {
        chatWithColleague();
        send("typo");
        send("sent too soon");
        assertTrue(row("sent too soon") != null);

        longPress("typo", "delete");
        assertTrue(ImTestSupport.waitFor(() -> AppTestSupport.findText(chat.getWindow().getDecorView(), "typo") == null, 5));

        longPress("sent too soon", "with_draw");
        assertTrue("the withdrawn line", ImTestSupport.waitFor(() -> shown(InformationNotificationMessage.class) != null, 10));
        assertNull(AppTestSupport.findText(chat.getWindow().getDecorView(), "sent too soon"));
    }

    /** Jobs 3.10 and 3.11: a chat just written in is on the message tab, where forwarding takes its recent chats from. */
    @Test
    public void sentChatComesUpOnTheMessageTab() throws Exception {
        chatWithColleague();
        com.talrilia.imkit.widget.adapter.ConversationListAdapter tab = RongContext.getInstance().getConversationListAdapter();
        send("hello");
        assertTrue(ImTestSupport.waitFor(() -> {
            for (int i = 0; i < tab.getItemCount(); i++) {
                if (peer.equals(tab.getItem(i).getConversationTargetId())) {
                    return true;
                }
            }
            return false;
        }, 5));
    }

    /** Jobs 3.16 and 3.25: the server's settings turn on invoice checks and the secret-chat lock, which the chat shows. */
    @Test
    public void serverSettingsTurnOnBillCheckAndTheSecretChatLock() throws Exception {
        chatWithColleague();
        assertTrue(RongContext.getInstance().isOpenCheckBill());
        assertEquals(View.VISIBLE, chat.findViewById(R.id_2.operate_encrpty_icon).getVisibility());
    }
}

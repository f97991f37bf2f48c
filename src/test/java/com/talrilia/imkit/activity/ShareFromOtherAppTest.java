package com.talrilia.imkit.activity;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.ListView;

import com.talrilia.imkit.ImTestSupport;
import com.talrilia.imkit.RongContext;
import com.talrilia.message.FileMessage;
import com.talrilia.message.TextMessage;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import weaver.fw.com.AppTestSupport;
import weaver.fw.com.WeaverApplication;
import weaver.fw.com.server.CompanyServer;
import weaver.fw.com.weaverlibrary.R;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 3.11: another app shares a file (ACTION_SEND) → pick a recent chat → the file goes up to the server and into the chat. */
@RunWith(RobolectricTestRunner.class)
@Config(application = WeaverApplication.class)
public class ShareFromOtherAppTest {

    @Test
    public void sharedFileIsUploadedAndSentToThePickedChat() throws Exception {
        AppTestSupport.startServer();
        String me = ImTestSupport.connectIm("zhangsan", "Zs123456");
        String bob = ImTestSupport.imUser("lisi", "Ls123456")[0];
        String groupId = ImTestSupport.createGroup(null, "Share", me, bob);
        RongIMClient.getInstance().insertMessage(Conversation.ConversationType.DISCUSSION, groupId, bob, TextMessage.obtain("send me the plan"));
        RongContext.getInstance().getEventBus().post(new com.talrilia.imkit.model.Event.freshConversationEvent());
        assertTrue(ImTestSupport.waitFor(() -> RongContext.getInstance().getConversationListAdapter() != null
                && RongContext.getInstance().getConversationListAdapter().getCount() > 0, 10));

        // another app shares a file: Android picks this app's share screen by its intent filter
        File plan = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "plan.pdf");
        Files.write(plan.toPath(), "%PDF-1.4 plan".getBytes());
        Intent send = new Intent(Intent.ACTION_SEND).setType("application/pdf").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(plan));
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(send, 0);
        assertEquals(ResendListActivity.class.getName(), target.activityInfo.name);
        ResendListActivity share = Robolectric.buildActivity(ResendListActivity.class, send).setup().get();

        ListView chats = share.findViewById(R.id.listview);
        assertTrue(ImTestSupport.waitFor(() -> chats.getAdapter() != null && chats.getAdapter().getCount() > 0, 5));
        int position = -1;
        for (int i = 0; i < chats.getAdapter().getCount(); i++) {
            if (groupId.equals(((com.talrilia.imkit.model.UIConversation) chats.getAdapter().getItem(i)).getConversationTargetId())) {
                position = i;
            }
        }
        assertTrue("the group is among the recent chats", position >= 0);
        chats.performItemClick(null, position, position);
        assertTrue(ImTestSupport.waitFor(() -> RongContext.getInstance().getResendSelectCons().size() == 1, 5));
        share.findViewById(R.id.right_text).performClick();
        assertTrue(ImTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 5));
        ShadowDialog.getLatestDialog().findViewById(R.id_2.tev_send).performClick();

        FileMessage[] sent = new FileMessage[1];
        assertTrue("the group has the file", ImTestSupport.waitFor(() -> {
            for (Message m : RongIMClient.getInstance().getLatestMessages(Conversation.ConversationType.DISCUSSION, groupId, 10)) {
                if (m.getContent() instanceof FileMessage) {
                    sent[0] = (FileMessage) m.getContent();
                }
            }
            return sent[0] != null;
        }, 10));
        assertEquals("plan.pdf", sent[0].getContent());
        String mediaId = new JSONObject(sent[0].getExtra()).getString("fileid");
        assertArrayEquals("%PDF-1.4 plan".getBytes(), CompanyServer.shared().mediaBytes(mediaId));
    }
}

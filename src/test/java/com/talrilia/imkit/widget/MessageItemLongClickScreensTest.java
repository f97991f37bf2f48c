package com.talrilia.imkit.widget;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.talrilia.imkit.ImTestSupport;
import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.RongIM;
import com.talrilia.imkit.model.UIMessage;
import com.talrilia.message.FileMessage;
import com.talrilia.message.TextMessage;
import com.talrilia.message.VoiceMessage;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import weaver.fw.com.AppTestSupport;
import weaver.fw.com.ConversationActivity;
import weaver.fw.com.WeaverApplication;
import weaver.fw.com.util.LanguageUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The long-press actions of a chat message that go on to another screen or to the company server:
 * voice to text (3.7), DING (3.15), invoice check (3.16); the task (3.14) is in ConversationPicturesAndTaskTest.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = WeaverApplication.class)
public class MessageItemLongClickScreensTest {

    private ConversationActivity chat;

    /** Opens the chat as the app does; returns the list's entry of the message whose content is of the kind. */
    private UIMessage openChatAt(Conversation.ConversationType type, String targetId, Class<? extends MessageContent> kind) throws Exception {
        Activity card = Robolectric.buildActivity(Activity.class).setup().get();
        if (type == Conversation.ConversationType.PRIVATE) {
            RongIM.getInstance().startPrivateChat(card, targetId, "Bob");
        } else {
            RongIM.getInstance().startDiscussionChat(card, targetId, "Team");
        }
        chat = Robolectric.buildActivity(ConversationActivity.class, shadowOf(card).getNextStartedActivity()).setup().get();
        UIMessage[] found = new UIMessage[1];
        assertTrue(ImTestSupport.waitFor(() -> {
            for (int i = 0; i < RongContext.getInstance().getMessageListAdapter().getCount(); i++) {
                UIMessage m = (UIMessage) RongContext.getInstance().getMessageListAdapter().getItem(i);
                if (kind.isInstance(m.getContent())) {
                    found[0] = m;
                }
            }
            return found[0] != null;
        }, 5));
        return found[0];
    }

    private void longPress(String titleKey, UIMessage message) {
        String title = LanguageUtil.getText(chat, titleKey);
        for (MessageItemLongClickAction action : MessageItemLongClickActionManager.getInstance().getMessageItemLongClickActions(message)) {
            if (title.equals(action.getTitle(chat))) {
                action.listener.onMessageItemLongClick(chat, null, message);
                return;
            }
        }
        throw new AssertionError("no action " + titleKey);
    }

    /** Job 3.7: voice to text opens the converter on the message's audio; the speech service is not here, so it says it failed. */
    @Test
    public void voiceToTextOpensTheConverterOnTheAudio() throws Exception {
        String me = ImTestSupport.connectIm("zhangsan", "Zs123456");
        String bob = ImTestSupport.imUser("lisi", "Ls123456")[0];
        File audio = new File(RuntimeEnvironment.getApplication().getFilesDir(), "hello.amr");
        Files.write(audio.toPath(), new byte[]{'#', '!', 'A', 'M', 'R', '\n', 0x3c, 0x48});
        VoiceMessage voice = VoiceMessage.obtain(Uri.fromFile(audio), 2);
        voice.setExtra(new JSONObject().put("msg_id", "voice-3701").toString());
        RongIMClient.getInstance().insertMessage(Conversation.ConversationType.PRIVATE, bob, me, voice);
        UIMessage message = openChatAt(Conversation.ConversationType.PRIVATE, bob, VoiceMessage.class);

        longPress("voice_2_txt", message);
        Intent open = shadowOf(chat).getNextStartedActivity();
        assertEquals("com.talrilia.imkit.activity.VoiceToTextActivity", open.getComponent().getClassName());
        assertEquals(Uri.fromFile(audio), open.getParcelableExtra("voice_uri"));
        assertEquals("voice-3701", open.getStringExtra("msg_id"));

        // the phone's AMR decoder (the converter decodes the audio before it hands it to the speech service)
        org.robolectric.shadows.ShadowMediaExtractor.addTrack(org.robolectric.shadows.util.DataSource.toDataSource(audio.getPath()),
                android.media.MediaFormat.createAudioFormat("audio/3gpp", 8000, 1), new byte[]{0x3c, 0x48, 0x10, 0x20});
        org.robolectric.shadows.ShadowMediaCodec.addDecoder("audio/3gpp",
                new org.robolectric.shadows.ShadowMediaCodec.CodecConfig(64, 64, (in, out) -> out.put(in)));
        Activity converter = Robolectric.buildActivity(com.talrilia.imkit.activity.VoiceToTextActivity.class, open).setup().get();
        android.view.View failed = converter.findViewById(weaver.fw.com.weaverlibrary.R.id.ll_convert_faild);
        assertTrue(ImTestSupport.waitFor(() -> failed.getVisibility() == android.view.View.VISIBLE, 5));
        assertEquals("语音识别服务不可用。", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    /** Job 3.15: DING a sent text: the new-DING page of the server opens with the message's words. */
    @Test
    public void dingOpensTheNewDingPageWithTheText() throws Exception {
        String server = AppTestSupport.startServer();
        String me = ImTestSupport.connectIm("zhangsan", "Zs123456");
        String bob = ImTestSupport.imUser("lisi", "Ls123456")[0];
        RongIMClient.getInstance().insertMessage(Conversation.ConversationType.PRIVATE, bob, me, TextMessage.obtain("meeting at 3"));
        UIMessage message = openChatAt(Conversation.ConversationType.PRIVATE, bob, TextMessage.class);

        longPress("peg", message);
        org.robolectric.shadows.ShadowActivity.IntentForResult open = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(101, open.requestCode);
        weaver.fw.com.AddDingWorkActivity ding = Robolectric.buildActivity(weaver.fw.com.AddDingWorkActivity.class, open.intent).setup().get();
        android.support.v4.app.Fragment page = ding.getSupportFragmentManager().findFragmentById(weaver.fw.com.weaverlibrary.R.id.portal_fragment_layout);
        String url = page.getArguments().getString("url");
        assertTrue(url, url.startsWith(server.replace("/emp", "") + "/ding/add.html?"));
        assertEquals("meeting at 3", Uri.parse(url).getQueryParameter("content"));
    }

    /** Job 3.16: invoice check on a received picture file: the server takes its media and the check result page opens. */
    @Test
    public void billIdentifyOpensTheCheckResultPage() throws Exception {
        String server = AppTestSupport.startServer();
        AppTestSupport.signIn("zhangsan", "Zs123456");
        RongContext.getInstance().sharedPreferences.edit().putBoolean("open_check_bill", true).commit();
        File bill = new File(RuntimeEnvironment.getApplication().getFilesDir(), "bill.jpg");
        Files.write(bill.toPath(), new byte[]{(byte) 0xff, (byte) 0xd8, (byte) 0xff, (byte) 0xd9});
        String mediaId = com.zalmevel.platform.OkHttp.OkHttpHelper.getInstance(RuntimeEnvironment.getApplication())
                .uploadImage(server + "/api/media/upload?type=file&from=file", bill, null, new java.util.HashMap<>()).getString("media_id");
        ImTestSupport.connectIm("zhangsan", "Zs123456");
        String bob = ImTestSupport.imUser("lisi", "Ls123456")[0];
        FileMessage file = new FileMessage();
        file.setContent("bill.jpg");
        file.setExtra(new JSONObject().put("fileid", mediaId).put("fileSize", "4").toString());
        RongIMClient.getInstance().insertMessage(Conversation.ConversationType.PRIVATE, bob, bob, file);
        UIMessage message = openChatAt(Conversation.ConversationType.PRIVATE, bob, FileMessage.class);

        longPress("bill_identify", message);
        Intent[] next = new Intent[1];
        assertTrue(ImTestSupport.waitFor(() -> (next[0] = shadowOf(chat).getNextStartedActivity()) != null, 10));
        assertEquals("com.zalmevel.platform.WebViewActivity", next[0].getComponent().getClassName());
        assertNotNull(next[0].getStringExtra("url"));
        assertTrue(next[0].getStringExtra("url"), next[0].getStringExtra("url").contains("/bill/check?count=1"));
    }
}

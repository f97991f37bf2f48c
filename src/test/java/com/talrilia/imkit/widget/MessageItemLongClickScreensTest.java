package com.talrilia.imkit.widget;

import android.content.Intent;
import android.net.Uri;

import com.talrilia.imkit.ImTestSupport;
import com.talrilia.message.FileMessage;
import com.talrilia.message.TextMessage;
import com.talrilia.message.VoiceMessage;
import com.zalmevel.platform.xmpp.server.MessageServer;

import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CopyOnWriteArrayList;

import io.rong.imlib.RongIMClient;
import weaver.fw.com.AppTestSupport;
import weaver.fw.com.ConversationActivity;
import weaver.fw.com.MainActivity;
import weaver.fw.com.WeaverApplication;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The long-press actions of a chat message that go on to another screen or to the company server, from the launcher
 * into the chat with 李四 (his card's send message), 李四 on his own client: voice to text on his voice message (3.7), DING on
 * my text (3.15), invoice check on his picture file (3.16, on by the server's message settings); the task (3.14) is in ConversationPicturesAndTaskTest.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = WeaverApplication.class)
public class MessageItemLongClickScreensTest {

    private static final byte[] SOUND = {'#', '!', 'A', 'M', 'R', '\n', 0x3c, 0x48};

    @Test
    public void longPressedMessagesOpenTheirScreens() throws Exception {
        MainActivity main = ImTestSupport.launchAndLogIn("zhangsan", "Zs123456");
        String me = RongIMClient.getInstance().getCurrentUserId();
        String server = WeaverApplication.application.getServerAddress();
        XMPPTCPConnection lisi = ImTestSupport.peer(MessageServer.start(), "lisi", "Ls123456", new CopyOnWriteArrayList<>());
        try {
            ConversationActivity chat = AppTestSupport.openChat(main, "李四").get();

            // his voice message → 语音转文字 opens the converter on its recording; no speech service here, so it says it failed
            VoiceMessage voice = new VoiceMessage();
            voice.setBase64(android.util.Base64.encodeToString(SOUND, android.util.Base64.NO_WRAP));
            voice.setDuration(2);
            voice.setExtra(new JSONObject().put("msg_id", "voice-3701").toString());
            ImTestSupport.send(lisi, me, false, voice, "RC:VcMsg");
            ImTestSupport.longPress(chat, ImTestSupport.bubbleOf(chat, ImTestSupport.shownMessage(VoiceMessage.class)), "voice_2_txt");
            Intent open = AppTestSupport.nextStartedOf(com.talrilia.imkit.activity.VoiceToTextActivity.class, 5);
            assertEquals("voice-3701", open.getStringExtra("msg_id"));
            Uri recording = open.getParcelableExtra("voice_uri");
            assertArrayEquals(SOUND, Files.readAllBytes(new File(recording.getPath()).toPath()));
            // the phone's AMR decoder (the converter decodes the audio before it hands it to the speech service)
            org.robolectric.shadows.ShadowMediaExtractor.addTrack(org.robolectric.shadows.util.DataSource.toDataSource(recording.getPath()),
                    android.media.MediaFormat.createAudioFormat("audio/3gpp", 8000, 1), new byte[]{0x3c, 0x48, 0x10, 0x20});
            org.robolectric.shadows.ShadowMediaCodec.addDecoder("audio/3gpp",
                    new org.robolectric.shadows.ShadowMediaCodec.CodecConfig(64, 64, (in, out) -> out.put(in)));
            android.app.Activity converter = Robolectric.buildActivity(com.talrilia.imkit.activity.VoiceToTextActivity.class, open).setup().get();
            android.view.View failed = converter.findViewById(weaver.fw.com.weaverlibrary.R.id.ll_convert_faild);
            assertTrue(ImTestSupport.waitFor(() -> failed.getVisibility() == android.view.View.VISIBLE, 5));
            assertEquals("语音识别服务不可用。", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
            converter.finish();

            // my text → DING opens the server's new-DING page with its words
            ImTestSupport.type("meeting at 3");
            ImTestSupport.longPress(chat, ImTestSupport.shownText(chat, "meeting at 3"), "peg");
            org.robolectric.shadows.ShadowActivity.IntentForResult dingPage = shadowOf(chat).getNextStartedActivityForResult();
            assertEquals(101, dingPage.requestCode);
            weaver.fw.com.AddDingWorkActivity ding = Robolectric.buildActivity(weaver.fw.com.AddDingWorkActivity.class, dingPage.intent).setup().get();
            String url = ding.getSupportFragmentManager().findFragmentById(weaver.fw.com.weaverlibrary.R.id.portal_fragment_layout).getArguments().getString("url");
            assertTrue(url, url.startsWith(server.replace("/emp", "") + "/ding/add.html?"));
            assertEquals("meeting at 3", Uri.parse(url).getQueryParameter("content"));
            ding.finish();

            // his picture sent as a file → 发票识别: the server takes its media and the check result page opens
            byte[] jpeg = {(byte) 0xff, (byte) 0xd8, (byte) 0xff, (byte) 0xd9};
            FileMessage bill = new FileMessage();
            bill.setContent("bill.jpg");
            bill.setExtra(new JSONObject().put("fileid", ImTestSupport.upload("lisi", "Ls123456", "bill.jpg", jpeg, "file"))
                    .put("fileSize", "4").toString());
            ImTestSupport.send(lisi, me, false, bill, "FW:attachmentMsg");
            ImTestSupport.longPress(chat, ImTestSupport.bubbleOf(chat, ImTestSupport.shownMessage(FileMessage.class)), "bill_identify");
            Intent check = AppTestSupport.nextStartedOf(com.zalmevel.platform.WebViewActivity.class, 10);
            assertTrue("the check page opens", check != null);
            assertTrue(check.getStringExtra("url"), check.getStringExtra("url").contains("/bill/check?count=1"));
            chat.finish();
        } finally {
            lisi.disconnect();
        }
    }
}

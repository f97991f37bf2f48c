package com.zalmevel.platform;

import android.content.Intent;
import android.view.View;

import com.talrilia.imkit.ImTestSupport;
import com.talrilia.imkit.activity.FileDownLoadActivity;
import com.talrilia.message.FileMessage;
import com.zalmevel.platform.xmpp.server.MessageServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import io.rong.imlib.RongIMClient;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import weaver.fw.com.AppTestSupport;
import weaver.fw.com.ConversationActivity;
import weaver.fw.com.MainActivity;
import weaver.fw.com.WeaverApplication;
import weaver.fw.com.util.WeaverUtil;
import weaver.fw.com.weaverlibrary.R;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Jobs 12.1 and 15.6: a file 李四 sends is tapped in the chat; its screen shows the company's watermark; the file is downloaded from the company server and handed to the app that opens its type. */
@RunWith(RobolectricTestRunner.class)
@Config(application = WeaverApplication.class)
public class FileDownloadTest {

    private static final byte[] ARCHIVE = {'P', 'K', 3, 4, 10, 0, 0, 0};

    /** 李四's client sends a file as the app does: uploaded to the company server under his login, then its file message over XMPP. */
    private static void lisiSendsAFile(org.jivesoftware.smack.tcp.XMPPTCPConnection lisi, String to) throws Exception {
        String server = WeaverApplication.application.getServerAddress();
        String token = WeaverUtil.Login(RuntimeEnvironment.getApplication(), server + "/passport/login", "lisi", "Ls123456", "", "").getString("access_token");
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("file", "site photos.zip",
                RequestBody.create(MediaType.parse("application/zip"), ARCHIVE)).build();
        String uploaded = new OkHttpClient().newCall(new Request.Builder().url(server + "/api/media/upload?type=file&access_token=" + token
                + "&touserids=7032," + to.split("\\|")[0]).post(body).build()).execute().body().string();
        FileMessage file = new FileMessage();
        file.setContent("site photos.zip");
        file.setExtra(new JSONObject().put("fileid", new JSONObject(uploaded).getString("media_id")).put("fileSize", String.valueOf(ARCHIVE.length))
                .put("msg_id", UUID.randomUUID().toString()).toString());
        org.jivesoftware.smack.packet.Message message = new org.jivesoftware.smack.packet.Message(to.toLowerCase() + "@" + MessageServer.DOMAIN,
                org.jivesoftware.smack.packet.Message.Type.chat);
        message.setBody(new JSONObject(new String(file.encode(), "UTF-8")).put("objectName", "FW:attachmentMsg").toString());
        lisi.sendPacket(message);
    }

    @Test
    public void aReceivedArchiveIsDownloadedAndHandedToItsApp() throws Exception {
        MainActivity main = ImTestSupport.launchAndLogIn("zhangsan", "Zs123456");
        org.jivesoftware.smack.tcp.XMPPTCPConnection lisi = ImTestSupport.peer(MessageServer.start(), "lisi", "Ls123456", new CopyOnWriteArrayList<>());
        try {
            ConversationActivity chat = AppTestSupport.openChat(main, "李四").get();
            lisiSendsAFile(lisi, RongIMClient.getInstance().getCurrentUserId());
            View[] name = new View[1];
            assertTrue("the file shows in the chat", ImTestSupport.waitFor(() -> (name[0] = AppTestSupport.findText(chat.getWindow().getDecorView(), "site photos.zip")) != null, 10));
            View bubble = name[0];
            while (bubble.findViewById(R.id.lel_download) == null) {
                bubble = (View) bubble.getParent();
            }
            bubble.findViewById(R.id.lel_download).performClick();

            FileDownLoadActivity download = AppTestSupport.openStarted(FileDownLoadActivity.class, 10).get();
            assertTrue("the file screen shows the company's watermark", AppTestSupport.drawsWatermark(download.findViewById(R.id.all_layout)));
            Intent[] shown = new Intent[1];
            assertTrue("the file is handed on", ImTestSupport.waitFor(() -> (shown[0] = org.robolectric.Shadows.shadowOf(download).getNextStartedActivity()) != null, 15));
            assertEquals(Intent.ACTION_VIEW, shown[0].getAction());
            assertEquals("application/zip", shown[0].getType());
            assertTrue((shown[0].getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
            // the file provider's "root" path: the downloaded file itself
            File local = new File(shown[0].getData().getPath().substring("/root".length()));
            assertEquals("site photos.zip", local.getName());
            assertArrayEquals(ARCHIVE, Files.readAllBytes(local.toPath()));
        } finally {
            lisi.disconnect();
        }
    }
}

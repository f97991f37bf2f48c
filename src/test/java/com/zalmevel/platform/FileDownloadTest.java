package com.zalmevel.platform;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;

import com.talrilia.imkit.ImTestSupport;
import com.talrilia.imkit.activity.ConversationSetFileActivity;
import com.talrilia.imkit.activity.FileDownLoadActivity;
import com.talrilia.imkit.widget.provider.FileInputProvider;
import com.talrilia.message.FileMessage;
import com.zalmevel.platform.xmpp.server.MessageServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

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
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.util.WeaverUtil;
import weaver.fw.com.weaverlibrary.R;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A file 李四 sends is tapped in the chat; its screen shows the company's watermark; the file is
 * downloaded from the company server and handed to the app that opens its type, as each row of the chat settings' 文件
 * is; 在线预览 opens the company server's preview page.
 */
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

    /** The file that the download screen hands on to the app that opens zips, once it does. */
    private static File handedOn(FileDownLoadActivity download) throws Exception {
        Intent[] shown = new Intent[1];
        // passing over screens started before (the chat's file picker)
        assertTrue("the file is handed on", ImTestSupport.waitFor(() -> (shown[0] = org.robolectric.Shadows.shadowOf(download).getNextStartedActivity()) != null
                && Intent.ACTION_VIEW.equals(shown[0].getAction()), 15));
        assertEquals("application/zip", shown[0].getType());
        assertTrue((shown[0].getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        download.finish();
        // the file provider's "root" path: the downloaded file itself
        return new File(shown[0].getData().getPath().substring("/root".length()));
    }

    /** The archive 李四 sent downloads from its bubble, and each file of the chat settings' 文件, his and one 张三 sends, from its row. */
    @Test
    public void filesDownloadFromTheirBubbleAndTheChatSettings() throws Exception {
        MainActivity main = ImTestSupport.launchAndLogIn("zhangsan", "Zs123456");
        List<org.jivesoftware.smack.packet.Message> inbox = new CopyOnWriteArrayList<>();
        org.jivesoftware.smack.tcp.XMPPTCPConnection lisi = ImTestSupport.peer(MessageServer.start(), "lisi", "Ls123456", inbox);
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
            File local = handedOn(download);
            assertEquals("site photos.zip", local.getName());
            assertArrayEquals(ARCHIVE, Files.readAllBytes(local.toPath()));

            // 张三 sends a file ("+" → 文件), which 李四 gets
            File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            downloads.mkdirs();
            File plans = new File(downloads, "plans.zip");
            byte[] mine = {'P', 'K', 5, 6, 0, 0, 1, 0, 1, 0};
            Files.write(plans.toPath(), mine);
            ImTestSupport.inputBar().mPlus.performClick();
            ((View) AppTestSupport.findText(ImTestSupport.inputBar().mExtendBoard, LanguageUtil.getText(chat, "file")).getParent()).performClick();
            ShadowActivity.IntentForResult picker;
            do {
                picker = org.robolectric.Shadows.shadowOf(chat).getNextStartedActivityForResult();
            } while (picker.requestCode != FileInputProvider.FileInputProvider_Open_req);
            AppTestSupport.pickFile(chat, picker.intent, plans);
            assertTrue("李四 gets it", ImTestSupport.waitFor(() -> inbox.stream().anyMatch(m -> m.getBody().contains("plans.zip")), 20));

            // the chat settings → 文件: his archive and mine, newest first; each row downloads its file
            ConversationSetFileActivity files = ImTestSupport.openChatTool(chat, 1, ConversationSetFileActivity.class);
            ListView rows = (ListView) AppTestSupport.findText(files.getWindow().getDecorView(), "plans.zip").getParent();
            assertEquals(2, rows.getAdapter().getCount());
            byte[][] contents = {mine, ARCHIVE};
            for (int i = 0; i < 2; i++) {
                rows.performItemClick(null, i, i);
                assertArrayEquals(contents[i], Files.readAllBytes(handedOn(AppTestSupport.openStarted(FileDownLoadActivity.class, 5).get()).toPath()));
            }
        } finally {
            lisi.disconnect();
        }
    }

    /** 在线预览 on 李四's PDF and docx opens the company server's preview page of each; on a file it does not hold, its message shows. */
    @Test
    public void receivedDocumentsPreviewOnline() throws Exception {
        MainActivity main = ImTestSupport.launchAndLogIn("zhangsan", "Zs123456");
        String me = RongIMClient.getInstance().getCurrentUserId();
        org.jivesoftware.smack.tcp.XMPPTCPConnection lisi = ImTestSupport.peer(MessageServer.start(), "lisi", "Ls123456", new CopyOnWriteArrayList<>());
        try {
            ConversationActivity chat = AppTestSupport.openChat(main, "李四").get();
            byte[] pdf = "%PDF-1.4\n%%EOF\n".getBytes(StandardCharsets.US_ASCII);
            ByteArrayOutputStream docx = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(docx)) {
                zip.putNextEntry(new ZipEntry("word/document.xml"));
                zip.write(("<w:document xmlns:w=\"http://schemas.openxmlformats.org/wordprocessingml/2006/main\"><w:body>"
                        + "<w:p><w:r><w:t>周一例会</w:t></w:r><w:r><w:t xml:space=\"preserve\"> 纪要</w:t></w:r></w:p></w:body></w:document>").getBytes(StandardCharsets.UTF_8));
            }
            String[][] files = {{"contract.pdf", ImTestSupport.upload("lisi", "Ls123456", "contract.pdf", pdf, "file")},
                    {"minutes.docx", ImTestSupport.upload("lisi", "Ls123456", "minutes.docx", docx.toByteArray(), "file")}, {"old.pdf", "gone"}};
            for (String[] f : files) {
                FileMessage file = new FileMessage();
                file.setContent(f[0]);
                file.setExtra(new JSONObject().put("fileid", f[1]).put("fileSize", "16").toString());
                ImTestSupport.send(lisi, me, false, file, "FW:attachmentMsg");
            }
            String[] shows = {"<embed src=\"/api/media/get?media_id=" + files[0][1] + "\"", "<p>周一例会 纪要</p>"};
            for (int i = 0; i < 3; i++) {
                View bubble = ImTestSupport.shownText(chat, files[i][0]);
                while (bubble.findViewById(R.id.lel_preview) == null) {
                    bubble = (View) bubble.getParent();
                }
                bubble.findViewById(R.id.lel_preview).performClick();
                if (i < 2) {
                    WebViewActivity page = AppTestSupport.openStarted(WebViewActivity.class, 10).get();
                    URL shown = new URL(org.robolectric.Shadows.shadowOf(page.getWebViewFragment().webView).getLastLoadedUrl());
                    String html = new String(fetch(shown), StandardCharsets.UTF_8);
                    assertTrue(files[i][0] + "'s page shows it: " + html, html.contains(shows[i]));
                    if (i == 0) {
                        assertArrayEquals("the PDF's page embeds it", pdf, fetch(new URL(shown, "/api/media/get?media_id=" + files[0][1])));
                    }
                    page.finish();
                }
            }
            assertTrue("the server's message shows", ImTestSupport.waitFor(() -> "文件不存在或已被删除".equals(AppTestSupport.lastToast()), 10));
        } finally {
            lisi.disconnect();
        }
    }

    private static byte[] fetch(URL url) throws Exception {
        try (java.io.InputStream in = url.openStream()) {
            return in.readAllBytes();
        }
    }
}

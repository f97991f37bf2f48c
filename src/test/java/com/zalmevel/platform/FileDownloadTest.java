package com.zalmevel.platform;

import android.content.Intent;
import android.os.Looper;

import com.talrilia.imkit.activity.FileDownLoadActivity;
import com.zalmevel.platform.OkHttp.OkHttpHelper;
import com.zalmevel.platform.util.ActivityUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.time.Duration;
import java.util.HashMap;

import weaver.fw.com.WeaverApplication;
import weaver.fw.com.bean.Config;
import weaver.fw.com.util.LanguageUtil;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 12.1: tapping a file message downloads the file from the company server and hands it to the app that opens its type. */
@RunWith(RobolectricTestRunner.class)
public class FileDownloadTest {

    @Test
    public void anArchiveIsDownloadedAndHandedToItsApp() throws Exception {
        PlatformTestSupport.signIn();
        WeaverApplication.config = new Config();
        // the signed-in language pack (FileDownLoadActivity reads this text before it has a context)
        LanguageUtil.getMultiLanguageHashMap().put("downloading", "下载中");
        File archive = new File(RuntimeEnvironment.getApplication().getCacheDir(), "upload.zip");
        Files.write(archive.toPath(), new byte[]{'P', 'K', 3, 4, 10, 0, 0, 0});
        JSONObject uploaded = OkHttpHelper.getInstance(RuntimeEnvironment.getApplication()).uploadImage(
                WeaverApplication.application.getServerAddress() + "/api/media/upload?type=file", archive, null, new HashMap<String, String>());
        String mediaId = uploaded.getString("media_id");

        // as the chat's file message opens it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FileDownLoadActivity.class);
        intent.putExtra("filename", URLEncoder.encode("site photos.zip", "UTF-8"));
        intent.putExtra("url", ActivityUtil.initDownloadFileUrl(mediaId, "g1"));
        intent.putExtra("fileid", mediaId);
        FileDownLoadActivity activity = Robolectric.buildActivity(FileDownLoadActivity.class, intent).setup().get();

        Intent shown = null;
        for (int i = 0; i < 200 && shown == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
            shown = shadowOf(activity).getNextStartedActivity();
        }
        assertNotNull(shown);
        assertEquals(Intent.ACTION_VIEW, shown.getAction());
        assertEquals("application/zip", shown.getType());
        assertTrue((shown.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // the file provider's "root" path: the downloaded file itself
        File local = new File(shown.getData().getPath().substring("/root".length()));
        assertEquals("site photos.zip", local.getName());
        assertArrayEquals(Files.readAllBytes(archive.toPath()), Files.readAllBytes(local.toPath()));
    }
}

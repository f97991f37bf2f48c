package com.zalmevel.platform;

import android.app.Activity;
import android.os.Looper;

import com.talrilia.message.FileMessage;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import weaver.fw.com.server.CompanyServer;
import weaver.fw.com.util.UpLoadFileUtils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Job 12.3: a file forwarded to a chat is uploaded to the company server and sent as a file message that names the upload. */
@RunWith(RobolectricTestRunner.class)
public class UploadAndSendTest {

    @Test
    public void theUploadedFileGoesOutAsAFileMessage() throws Exception {
        PlatformTestSupport.signIn();
        com.talrilia.imkit.ImTestSupport.switchTo("zhangsan", "Zs123456");
        String bob = com.talrilia.imkit.ImTestSupport.imUser("lisi", "Ls123456")[0];
        File plan = new File(RuntimeEnvironment.getApplication().getCacheDir(), "plan.txt");
        Files.write(plan.toPath(), "week 12 plan".getBytes(StandardCharsets.UTF_8));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        UpLoadFileUtils.upFileAndSendMessage(true, plan.getPath(), null, activity, bob, Conversation.ConversationType.PRIVATE, false);
        List<Message> sent = null;
        // the chat may hold an earlier test's messages: wait for the file message on top
        for (int i = 0; i < 200 && (sent == null || sent.isEmpty() || !(sent.get(0).getContent() instanceof FileMessage)); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
            sent = RongIMClient.getInstance().getLatestMessages(Conversation.ConversationType.PRIVATE, bob, 1);
        }
        FileMessage file = (FileMessage) sent.get(0).getContent();
        assertEquals("plan.txt", file.getContent());
        JSONObject extra = new JSONObject(file.getExtra());
        assertEquals(String.valueOf(plan.length()), extra.getString("fileSize"));
        assertArrayEquals(Files.readAllBytes(plan.toPath()), CompanyServer.shared().mediaBytes(extra.getString("fileid")));
    }
}

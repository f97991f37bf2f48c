package com.talrilia.imkit.activity;

import android.content.Intent;
import android.widget.EditText;

import com.talrilia.imkit.ImTestSupport;
import com.zalmevel.platform.xmpp.server.MessageServer;

import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import weaver.fw.com.WeaverApplication;
import weaver.fw.com.weaverlibrary.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The full-screen voice composer, after the login from the launcher: it opens on the words recognised so
 * far; holding the mic asks the speech service (not here: the words stay); the edited text reaches 李四's own
 * client. Nothing in the tree opens the composer (it reads targetId and voice_result, MoreVoice2TextActivity.java:85),
 * so the test opens it with those, for the chat with 李四.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = WeaverApplication.class)
public class MoreVoice2TextActivityTest {

    @Test
    public void composedTextIsSentToTheChat() throws Exception {
        ImTestSupport.launchAndLogIn("zhangsan", "Zs123456");
        List<org.jivesoftware.smack.packet.Message> inbox = new CopyOnWriteArrayList<>();
        XMPPTCPConnection lisi = ImTestSupport.peer(MessageServer.start(), "lisi", "Ls123456", inbox);
        try {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
            Intent open = new Intent(RuntimeEnvironment.getApplication(), MoreVoice2TextActivity.class)
                    .putExtra("targetId", ImTestSupport.imUser("lisi", "Ls123456")[0]).putExtra("voice_result", "明天开会");
            MoreVoice2TextActivity composer = Robolectric.buildActivity(MoreVoice2TextActivity.class, open).setup().get();
            EditText text = composer.findViewById(R.id.et_input_layout);
            assertEquals("明天开会", text.getText().toString());

            // hold the mic and let go: the speech service stand-in answers that it is not reachable
            android.view.View mic = composer.findViewById(R.id.image);
            mic.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 5, 5, 0));
            mic.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 900, android.view.MotionEvent.ACTION_UP, 5, 5, 0));
            ImTestSupport.waitFor(() -> false, 1);
            assertEquals("明天开会", text.getText().toString());

            text.append("，九点");
            composer.findViewById(R.id.tv_send).performClick();
            assertTrue(ImTestSupport.waitFor(composer::isFinishing, 5));
            assertEquals(103, shadowOf(composer).getResultCode());
            assertTrue("李四's client gets it", ImTestSupport.waitFor(() -> !inbox.isEmpty(), 10));
            assertEquals("明天开会，九点", new JSONObject(inbox.get(0).getBody()).getString("content"));
        } finally {
            lisi.disconnect();
        }
    }
}

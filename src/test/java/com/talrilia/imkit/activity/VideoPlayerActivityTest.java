package com.talrilia.imkit.activity;

import android.content.DialogInterface;
import android.view.View;
import android.widget.VideoView;

import com.talrilia.imkit.ImTestSupport;
import com.talrilia.message.FileMessage;
import com.zalmevel.platform.xmpp.server.MessageServer;

import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CopyOnWriteArrayList;

import io.rong.imlib.RongIMClient;
import weaver.fw.com.ConversationActivity;
import weaver.fw.com.MainActivity;
import weaver.fw.com.WeaverApplication;
import weaver.fw.com.weaverlibrary.R;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Playing a video: from the launcher into the chat with 李四 (his card's send message): a video his own client sent
 * (uploaded by him) opens in the player from its bubble, which on mobile data asks first, then downloads and plays it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = WeaverApplication.class)
public class VideoPlayerActivityTest {

    @Test
    public void receivedVideoIsDownloadedAndPlayed() throws Exception {
        MainActivity main = ImTestSupport.launchAndLogIn("zhangsan", "Zs123456");
        String me = RongIMClient.getInstance().getCurrentUserId();
        XMPPTCPConnection lisi = ImTestSupport.peer(MessageServer.start(), "lisi", "Ls123456", new CopyOnWriteArrayList<>());
        try {
            byte[] mp4 = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'};
            FileMessage video = new FileMessage();
            video.setContent("meeting.mp4");
            video.setExtra(new JSONObject().put("fileid", ImTestSupport.upload("lisi", "Ls123456", "meeting.mp4", mp4, "file"))
                    .put("msg_id", "v3201").put("fileSize", "12").toString());
            ImTestSupport.send(lisi, me, false, video, "FW:attachmentMsg");
            ConversationActivity chat = weaver.fw.com.AppTestSupport.openChat(main, "李四").get();
            View bubble = ImTestSupport.bubbleOf(chat, ImTestSupport.shownMessage(FileMessage.class));

            // on mobile data the player asks before downloading
            android.net.ConnectivityManager network = (android.net.ConnectivityManager) RuntimeEnvironment.getApplication()
                    .getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
            shadowOf(network).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                    android.net.NetworkInfo.DetailedState.CONNECTED, android.net.ConnectivityManager.TYPE_MOBILE,
                    android.telephony.TelephonyManager.NETWORK_TYPE_LTE, true, android.net.NetworkInfo.State.CONNECTED));
            bubble.findViewById(R.id.lel_download).performClick();
            VideoPlayerActivity player = weaver.fw.com.AppTestSupport.openStarted(VideoPlayerActivity.class, 5).get();
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            VideoView view = player.findViewById(R.id.vv_video);
            assertTrue(ImTestSupport.waitFor(() -> shadowOf(view).getVideoURIString() != null, 10));
            File played = new File(shadowOf(view).getVideoURIString());
            assertEquals("v3201.mp4", played.getName());
            assertArrayEquals(mp4, Files.readAllBytes(played.toPath()));
            assertEquals(View.GONE, player.findViewById(R.id.roundProgressBar).getVisibility());
            player.finish();
            chat.finish();
        } finally {
            lisi.disconnect();
        }
    }
}

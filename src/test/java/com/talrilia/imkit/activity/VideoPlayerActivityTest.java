package com.talrilia.imkit.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.VideoView;

import com.talrilia.imkit.ImTestSupport;
import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.RongIM;
import com.talrilia.message.FileMessage;
import com.zalmevel.platform.OkHttp.OkHttpHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import weaver.fw.com.ConversationActivity;
import weaver.fw.com.WeaverApplication;
import weaver.fw.com.weaverlibrary.R;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 3.20 (play): tapping a received video in a chat opens the player, which (after the mobile-data warning) downloads and plays it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = WeaverApplication.class)
public class VideoPlayerActivityTest {

    @Test
    public void receivedVideoIsDownloadedAndPlayed() throws Exception {
        ImTestSupport.signIn("zhangsan", "Zs123456");
        WeaverApplication.config = new weaver.fw.com.bean.Config();
        File video = new File(RuntimeEnvironment.getApplication().getCacheDir(), "meeting.mp4");
        Files.write(video.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'});
        String mediaId = OkHttpHelper.getInstance(RuntimeEnvironment.getApplication()).uploadImage(
                WeaverApplication.application.getServerAddress() + "/api/media/upload?type=file", video, null,
                new HashMap<String, String>()).getString("media_id");

        ImTestSupport.connectIm("zhangsan", "Zs123456");
        String bob = ImTestSupport.imUser("lisi", "Ls123456")[0];
        FileMessage file = new FileMessage();
        file.setContent("meeting.mp4");
        file.setExtra("{\"fileid\":\"" + mediaId + "\",\"msg_id\":\"v3201\",\"fileSize\":\"12\"}");
        RongIMClient.getInstance().insertMessage(Conversation.ConversationType.PRIVATE, bob, bob, file);
        android.app.Activity card = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        RongIM.getInstance().startPrivateChat(card, bob, "Bob");
        ConversationActivity chat = Robolectric.buildActivity(ConversationActivity.class,
                shadowOf(card).getNextStartedActivity()).setup().get();
        assertTrue(ImTestSupport.waitFor(() -> RongContext.getInstance().getMessageListAdapter().getCount() == 1, 5));

        ListView list = chat.findViewById(R.id.rc_list);
        list.getAdapter().getView(0, null, list).findViewById(R.id.lel_download).performClick();
        Intent open = shadowOf(chat).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), open.getComponent().getClassName());

        // on mobile data the player asks before downloading
        android.net.ConnectivityManager network = (android.net.ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        shadowOf(network).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, android.net.ConnectivityManager.TYPE_MOBILE,
                android.telephony.TelephonyManager.NETWORK_TYPE_LTE, true, android.net.NetworkInfo.State.CONNECTED));
        VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class, open).setup().get();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        VideoView view = player.findViewById(R.id.vv_video);
        assertTrue(ImTestSupport.waitFor(() -> shadowOf(view).getVideoURIString() != null, 10));
        File played = new File(shadowOf(view).getVideoURIString());
        assertEquals("v3201.mp4", played.getName());
        assertArrayEquals(Files.readAllBytes(video.toPath()), Files.readAllBytes(played.toPath()));
        assertEquals(View.GONE, player.findViewById(R.id.roundProgressBar).getVisibility());
    }
}

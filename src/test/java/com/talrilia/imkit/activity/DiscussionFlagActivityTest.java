package com.talrilia.imkit.activity;

import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.talrilia.imkit.ImTestSupport;
import com.zalmevel.platform.xmpp.server.MessageServer;

import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.Collections;
import java.util.concurrent.CopyOnWriteArrayList;

import io.rong.imlib.RongIMClient;
import weaver.fw.com.ConversationActivity;
import weaver.fw.com.ConversationSetActivity;
import weaver.fw.com.MainActivity;
import weaver.fw.com.WeaverApplication;
import weaver.fw.com.weaverlibrary.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * From the launcher: in my group, opened from its row on the message tab, the settings' 群标签 opens the
 * tags; a typed tag saved is kept by the message server for me and shows in the settings.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = WeaverApplication.class)
public class DiscussionFlagActivityTest {

    @Test
    public void typedTagIsSavedOnTheServerAndShown() throws Exception {
        MainActivity main = ImTestSupport.launchAndLogIn("zhangsan", "Zs123456");
        String me = RongIMClient.getInstance().getCurrentUserId();
        MessageServer server = MessageServer.start();
        XMPPTCPConnection lisi = ImTestSupport.peer(server, "lisi", "Ls123456", new CopyOnWriteArrayList<>());
        try {
            String groupId = ImTestSupport.createGroup(server, "客户组", me, ImTestSupport.imUser("lisi", "Ls123456")[0],
                    ImTestSupport.imUser("wangwu", "Ww123456")[0]);
            ImTestSupport.sendText(lisi, groupId, true, "新客户来了");
            ConversationActivity chat = ImTestSupport.openChatFromMessageTab(main, "新客户来了");
            chat.findViewById(R.id.iv_right).performClick();
            ConversationSetActivity settings = weaver.fw.com.AppTestSupport.openStarted(ConversationSetActivity.class, 5).get();

            settings.findViewById(R.id.rl_group_tip).performClick();
            ShadowActivity.IntentForResult open = shadowOf(settings).getNextStartedActivityForResult();
            assertEquals(DiscussionFlagActivity.class.getName(), open.intent.getComponent().getClassName());
            DiscussionFlagActivity tags = org.robolectric.Robolectric.buildActivity(DiscussionFlagActivity.class, open.intent).setup().get();
            ViewGroup flags = tags.findViewById(R.id.id_flowlayout);
            // the input comes once the group's tags are loaded
            assertTrue(ImTestSupport.waitFor(() -> flags.getChildCount() > 0
                    && flags.getChildAt(flags.getChildCount() - 1) instanceof EditText, 10));
            ((EditText) flags.getChildAt(flags.getChildCount() - 1)).setText("vip");
            flags.performClick();
            tags.findViewById(R.id.tv_right).performClick();

            assertTrue(ImTestSupport.waitFor(tags::isFinishing, 10));
            assertEquals(Collections.singletonList("vip"), server.tags(me, groupId));
            shadowOf(settings).receiveResult(open.intent, shadowOf(tags).getResultCode(), shadowOf(tags).getResultIntent());
            assertEquals("vip", ((TextView) settings.findViewById(R.id.show_flag)).getText().toString());
            chat.finish();
        } finally {
            lisi.disconnect();
        }
    }
}

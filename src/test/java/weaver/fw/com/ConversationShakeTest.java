package weaver.fw.com;

import android.content.Intent;
import android.view.View;

import android.support.v4.content.LocalBroadcastManager;

import com.talrilia.imkit.ImTestSupport;
import com.talrilia.imkit.RongIM;
import com.talrilia.message.ShakeMessage;
import com.zalmevel.platform.util.ActivityUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import weaver.fw.com.weaverlibrary.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 3.23: a shake shakes the sender's chat window and reaches the contact; the contact's open chat shakes on it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = WeaverApplication.class)
public class ConversationShakeTest {

    private static ConversationActivity openChat(String peer) {
        android.app.Activity card = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        RongIM.getInstance().startPrivateChat(card, peer, "Peer");
        ConversationActivity chat = Robolectric.buildActivity(ConversationActivity.class, shadowOf(card).getNextStartedActivity()).setup().get();
        try {
            assertTrue(ImTestSupport.waitFor(() -> chat.getWindow().getDecorView().findViewById(R.id.rc_list) != null, 5));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        return chat;
    }

    private static View window(ConversationActivity chat) {
        return (View) chat.getWindow().getDecorView().findViewById(R.id.rc_list)
                .getParent().getParent().getParent().getParent().getParent();
    }

    @Test
    public void shakeReachesTheContactAndShakesTheirChat() throws Exception {
        String me = ImTestSupport.connectIm("zhangsan", "Zs123456");
        String bob = ImTestSupport.imUser("lisi", "Ls123456")[0];
        ConversationActivity chat = openChat(bob);
        ActivityUtil.startShakeConversation(chat, bob);
        assertNotNull(window(chat).getAnimation());

        ImTestSupport.switchTo("lisi", "Ls123456");
        assertTrue(ImTestSupport.waitFor(() -> !RongIMClient.getInstance()
                .getLatestMessages(Conversation.ConversationType.PRIVATE, me, 5).isEmpty(), 10));
        List<Message> got = RongIMClient.getInstance().getLatestMessages(Conversation.ConversationType.PRIVATE, me, 5);
        ShakeMessage shake = (ShakeMessage) got.get(0).getContent();
        assertEquals("weaver_shakeMsg", new JSONObject(shake.getExtra()).getString("pushType"));

        // the contact's chat with the sender shakes on the shake notice; a notice for another chat does not
        ImTestSupport.connectIm("lisi", "Ls123456");
        ConversationActivity theirs = openChat(me);
        LocalBroadcastManager.getInstance(theirs).sendBroadcastSync(
                new Intent("shake_message_brocast").putExtra("shake_targetId", ImTestSupport.imUser("wangwu", "Ww123456")[0]));
        assertNull(window(theirs).getAnimation());
        LocalBroadcastManager.getInstance(theirs).sendBroadcastSync(
                new Intent("shake_message_brocast").putExtra("shake_targetId", me));
        assertNotNull(window(theirs).getAnimation());
    }
}

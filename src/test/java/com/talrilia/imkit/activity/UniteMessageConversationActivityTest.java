package com.talrilia.imkit.activity;

import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.talrilia.imkit.ImTestSupport;
import com.talrilia.imkit.fragment.UniteMessageConversationFragment;
import com.talrilia.message.TextMessage;
import com.zalmevel.platform.xmpp.server.MessageServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import io.rong.imlib.model.Message;
import weaver.fw.com.WeaverApplication;
import weaver.fw.com.weaverlibrary.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 3.30: a unite (forwarded-together) message opens its history, fetched from the message server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = WeaverApplication.class)
public class UniteMessageConversationActivityTest {

    private static JSONObject sent(String msgId, String from, String text, long time) throws Exception {
        return new JSONObject().put("msgId", msgId).put("fromUserId", from).put("targetId", "3101")
                .put("sendTime", String.valueOf(time))
                .put("opBody", new JSONObject().put("objectName", "RC:TxtMsg").put("content", text).toString());
    }

    @Test
    public void showsTheUnitedMessagesFromTheServer() throws Exception {
        MessageServer server = ImTestSupport.startMessageServer();
        String me = ImTestSupport.connectIm("zhangsan", "Zs123456").split("\\|")[0];
        String bob = ImTestSupport.imUser("lisi", "Ls123456")[0].split("\\|")[0];
        long now = System.currentTimeMillis();
        String uniteId = server.putUniteMessage(new JSONArray()
                .put(sent("m1", bob, "see the plan", now - 2000))
                .put(sent("m2", me, "looks good", now - 1000)));

        // as the favourites / chat row of a unite message opens it
        Uri uri = Uri.parse("rong://" + RuntimeEnvironment.getApplication().getPackageName()).buildUpon()
                .appendPath("uniteconversation").appendQueryParameter("title", "Chat history")
                .appendQueryParameter("uniteMsgId", uniteId).build();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UniteMessageConversationActivity.class).setData(uri);
        UniteMessageConversationActivity activity = Robolectric.buildActivity(UniteMessageConversationActivity.class, intent).setup().get();
        assertEquals("Chat history", ((TextView) activity.findViewById(R.id_2.tv_title)).getText().toString());

        UniteMessageConversationFragment fragment = (UniteMessageConversationFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id_2.fr_fragment);
        assertTrue(ImTestSupport.waitFor(() -> fragment.getAdapter().getCount() == 2, 10));
        com.talrilia.imkit.model.UIMessage first = fragment.getAdapter().getItem(0);
        assertEquals("see the plan", ((TextMessage) first.getContent()).getContent());
        assertEquals(Message.MessageDirection.RECEIVE, first.getMessageDirection());
        com.talrilia.imkit.model.UIMessage second = fragment.getAdapter().getItem(1);
        assertEquals("looks good", ((TextMessage) second.getContent()).getContent());
        assertEquals(Message.MessageDirection.SEND, second.getMessageDirection());
    }
}

package com.talrilia.imkit.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.talrilia.imkit.ImTestSupport;
import com.talrilia.imkit.fragment.UniteMessageConversationFragment;
import com.talrilia.message.TextMessage;
import com.talrilia.message.UniteMessage;
import com.zalmevel.platform.xmpp.server.MessageServer;

import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.CopyOnWriteArrayList;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;
import weaver.fw.com.AppTestSupport;
import weaver.fw.com.ConversationActivity;
import weaver.fw.com.WeaverApplication;
import weaver.fw.com.weaverlibrary.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A chat history a colleague forwards shows as a [聊天记录] bubble in the chat; tapping it opens the history, fetched from the message server, over the company's watermark. */
@RunWith(RobolectricTestRunner.class)
@Config(application = WeaverApplication.class)
public class UniteMessageConversationActivityTest {

    private static JSONObject sent(String msgId, String from, String text, long time) throws Exception {
        return new JSONObject().put("msgId", msgId).put("fromUserId", from).put("targetId", "3101")
                .put("sendTime", String.valueOf(time))
                .put("opBody", new JSONObject().put("objectName", "RC:TxtMsg").put("content", text).toString());
    }

    @Test
    public void historyBubbleOpensTheForwardedMessages() throws Exception {
        weaver.fw.com.MainActivity main = ImTestSupport.launchAndLogIn("zhangsan", "Zs123456");
        MessageServer server = MessageServer.start();
        String me = RongIMClient.getInstance().getCurrentUserId();
        String lisi = ImTestSupport.imUser("lisi", "Ls123456")[0];
        XMPPTCPConnection peer = ImTestSupport.peer(server, "lisi", "Ls123456", new CopyOnWriteArrayList<>());
        try {
            // 李四 forwards two messages together: the server keeps them under one id, the chat gets a unite message naming it
            long now = System.currentTimeMillis();
            String uniteId = server.putUniteMessage(new JSONArray()
                    .put(sent("m1", lisi.split("\\|")[0], "see the plan", now - 2000))
                    .put(sent("m2", me.split("\\|")[0], "looks good", now - 1000)));
            UniteMessage unite = new UniteMessage();
            unite.setContent("李四和张三的聊天记录");
            unite.setExtra(new JSONObject().put("uniteMsgId", uniteId).put("msg_id", java.util.UUID.randomUUID().toString()).toString());
            org.jivesoftware.smack.packet.Message message = new org.jivesoftware.smack.packet.Message(me.toLowerCase() + "@" + MessageServer.DOMAIN,
                    org.jivesoftware.smack.packet.Message.Type.chat);
            message.setBody(new JSONObject(new String(unite.encode(), "UTF-8")).put("objectName", "FW:UniteMsg").toString());
            peer.sendPacket(message);

            // the message tab lists 李四's chat once the message is in; its row opens the chat
            ConversationActivity chat = ImTestSupport.openChatFromMessageTab(main, "李四");
            View[] bubble = new View[1];
            assertTrue("the history bubble shows", ImTestSupport.waitFor(() ->
                    (bubble[0] = AppTestSupport.findText(chat.getWindow().getDecorView(), "[聊天记录]李四和张三的聊天记录")) != null, 10));
            bubble[0].performClick();

            Intent opened = AppTestSupport.nextStartedOf(UniteMessageConversationActivity.class, 5);
            assertTrue("the history opens", opened != null);
            UniteMessageConversationActivity history = Robolectric.buildActivity(UniteMessageConversationActivity.class, opened).setup().get();
            assertEquals("李四和张三的聊天记录", ((TextView) history.findViewById(R.id.tv_title)).getText().toString());
            UniteMessageConversationFragment fragment = (UniteMessageConversationFragment) history.getSupportFragmentManager()
                    .findFragmentById(R.id.fr_fragment);
            assertTrue(ImTestSupport.waitFor(() -> fragment.getAdapter().getCount() == 2, 10));
            com.talrilia.imkit.model.UIMessage first = fragment.getAdapter().getItem(0);
            assertEquals("see the plan", ((TextMessage) first.getContent()).getContent());
            assertEquals(Message.MessageDirection.RECEIVE, first.getMessageDirection());
            assertEquals("looks good", ((TextMessage) fragment.getAdapter().getItem(1).getContent()).getContent());
            assertEquals(Message.MessageDirection.SEND, fragment.getAdapter().getItem(1).getMessageDirection());
            assertTrue("the company's watermark is under the messages", AppTestSupport.drawsWatermark(fragment.getView().findViewById(R.id.rc_list)));
        } finally {
            peer.disconnect();
        }
    }
}

package com.zalmevel.platform.util;

import com.talrilia.imkit.ImTestSupport;
import com.talrilia.message.ExtensionMessage;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import weaver.fw.com.WeaverApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 3.24: a sent red packet reaches the chat partner as an extension message naming the packet and its sender. */
@RunWith(RobolectricTestRunner.class)
@Config(application = WeaverApplication.class)
public class SendMoneyMessageTest {

    @Test
    public void redPacketReachesThePeer() throws Exception {
        WeaverApplication.config = new weaver.fw.com.bean.Config();
        WeaverApplication.config.contacts.userName = "Alice";
        ImTestSupport.OLDconnectIm("3241|d1");

        ActivityUtil.onSendMoneyMessage("Happy new year", "Lucky money", "rp-77",
                Conversation.ConversationType.PRIVATE.getValue(), "3242|d1");
        assertTrue(ImTestSupport.waitFor(() -> "红包发送成功".equals(ShadowToast.getTextOfLatestToast()), 5));

        RongIMClient.connect("3242|d1", null);
        List<Message> got = RongIMClient.getInstance().getLatestMessages(Conversation.ConversationType.PRIVATE, "3241|d1", 5);
        assertEquals(1, got.size());
        ExtensionMessage packet = (ExtensionMessage) got.get(0).getContent();
        assertEquals("Alice发了一个红包", packet.getContent());
        JSONObject extra = new JSONObject(packet.getExtra());
        assertEquals("weaver_redPacketMsg", extra.getString("pushType"));
        assertEquals("rp-77", extra.getString("rp_id"));
        assertEquals("Happy new year", extra.getString("message"));
        assertEquals("3241", extra.getString("sender"));
    }
}

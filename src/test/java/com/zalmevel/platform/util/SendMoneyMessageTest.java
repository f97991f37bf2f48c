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
        String me = ImTestSupport.connectIm("zhangsan", "Zs123456");
        String bob = ImTestSupport.imUser("lisi", "Ls123456")[0];

        ActivityUtil.onSendMoneyMessage("Happy new year", "Lucky money", "rp-77",
                Conversation.ConversationType.PRIVATE.getValue(), bob);
        assertTrue(ImTestSupport.waitFor(() -> "红包发送成功".equals(ShadowToast.getTextOfLatestToast()), 5));

        ImTestSupport.switchTo("lisi", "Ls123456");
        List<Message> got = RongIMClient.getInstance().getLatestMessages(Conversation.ConversationType.PRIVATE, me, 5);
        ExtensionMessage packet = (ExtensionMessage) got.get(0).getContent();
        assertEquals("张三发了一个红包", packet.getContent());
        JSONObject extra = new JSONObject(packet.getExtra());
        assertEquals("weaver_redPacketMsg", extra.getString("pushType"));
        assertEquals("rp-77", extra.getString("rp_id"));
        assertEquals("Happy new year", extra.getString("message"));
        assertEquals(me.split("\\|")[0], extra.getString("sender"));
    }
}

package com.zalmevel.platform.util;

import com.talrilia.imkit.ImTestSupport;
import com.zalmevel.platform.xmpp.server.MessageServer;

import org.jivesoftware.smack.packet.Message;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import weaver.fw.com.WeaverApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A red packet sent (ActivityUtil.onSendMoneyMessage, which the red-packet SDK calls; nothing in the app calls
 * it) after the login reaches 李四's own client as an extension message naming the packet and its sender.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = WeaverApplication.class)
public class SendMoneyMessageTest {

    @Test
    public void redPacketReachesThePeer() throws Exception {
        ImTestSupport.launchAndLogIn("zhangsan", "Zs123456");
        String me = RongIMClient.getInstance().getCurrentUserId();
        List<Message> inbox = new CopyOnWriteArrayList<>();
        org.jivesoftware.smack.tcp.XMPPTCPConnection lisi = ImTestSupport.peer(MessageServer.start(), "lisi", "Ls123456", inbox);
        try {
            ActivityUtil.onSendMoneyMessage("新年快乐", "压岁钱", "rp-77", Conversation.ConversationType.PRIVATE.getValue(),
                    ImTestSupport.imUser("lisi", "Ls123456")[0]);
            assertTrue(ImTestSupport.waitFor(() -> "红包发送成功".equals(ShadowToast.getTextOfLatestToast()), 10));
            assertTrue("李四 receives it", ImTestSupport.waitFor(() -> !inbox.isEmpty(), 10));

            JSONObject packet = new JSONObject(inbox.get(0).getBody());
            assertEquals("FW:ExtensionMsg", packet.getString("objectName"));
            assertEquals("张三发了一个红包", packet.getString("content"));
            JSONObject extra = new JSONObject(packet.getString("extra"));
            assertEquals("weaver_redPacketMsg", extra.getString("pushType"));
            assertEquals("rp-77", extra.getString("rp_id"));
            assertEquals("新年快乐", extra.getString("message"));
            assertEquals(me.split("\\|")[0], extra.getString("sender"));
        } finally {
            lisi.disconnect();
        }
    }
}

package com.zalmevel.platform;

import android.content.Intent;
import android.view.View;

import com.talrilia.imkit.ImTestSupport;
import com.talrilia.message.CustomShareMessage;
import com.zalmevel.platform.xmpp.server.MessageServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.CopyOnWriteArrayList;

import io.rong.imlib.RongIMClient;
import weaver.fw.com.AppTestSupport;
import weaver.fw.com.ConversationActivity;
import weaver.fw.com.MainActivity;
import weaver.fw.com.WeaverApplication;
import weaver.fw.com.server.CompanyServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** An app-link card 李四 sends is tapped in the chat; the company server gives the target address, which opens. */
@RunWith(RobolectricTestRunner.class)
@Config(application = WeaverApplication.class)
public class CustomShareMsgProviderTest {

    @Test
    public void linkCardOpensTheServersAddress() throws Exception {
        MainActivity main = ImTestSupport.launchAndLogIn("zhangsan", "Zs123456");
        String me = RongIMClient.getInstance().getCurrentUserId();
        String lisi = ImTestSupport.imUser("lisi", "Ls123456")[0];
        org.jivesoftware.smack.tcp.XMPPTCPConnection peer = ImTestSupport.peer(MessageServer.start(), "lisi", "Ls123456", new CopyOnWriteArrayList<>());
        try {
            ConversationActivity chat = AppTestSupport.openChat(main, "李四").get();
            // 李四's client shares a document card, as the app sends one over XMPP
            CustomShareMessage share = new CustomShareMessage();
            share.setContent("项目计划");
            share.setExtra(new JSONObject().put("sharetypename", "文档").put("sharetype", "doc").put("shareid", "77")
                    .put("linkurl", "/share/doc/77").put("msg_id", java.util.UUID.randomUUID().toString()).toString());
            org.jivesoftware.smack.packet.Message message = new org.jivesoftware.smack.packet.Message(me.toLowerCase() + "@" + MessageServer.DOMAIN,
                    org.jivesoftware.smack.packet.Message.Type.chat);
            message.setBody(new JSONObject(new String(share.encode(), "UTF-8")).put("objectName", "FW:CustomShareMsg").toString());
            peer.sendPacket(message);

            View[] card = new View[1];
            assertTrue("the card shows in the chat", ImTestSupport.waitFor(() -> (card[0] = AppTestSupport.findText(chat.getWindow().getDecorView(), "项目计划")) != null, 10));
            View bubble = card[0];
            while (!bubble.hasOnClickListeners()) {
                bubble = (View) bubble.getParent();
            }
            bubble.performClick();

            Intent web = AppTestSupport.nextStartedOf(WebViewActivity.class, 10);
            assertNotNull(web);
            assertEquals("文档", web.getStringExtra("title"));
            assertEquals(CompanyServer.shared().getBaseAddress() + "/share/doc/77", web.getStringExtra("url"));
            assertEquals(lisi, web.getStringExtra("targetId"));

            // a card whose header colour lacks its "#" shows too, the chat does not crash
            share.setContent("周报");
            share.setExtra(new JSONObject(share.getExtra()).put("sharetypebgcolor", "1E90FF").put("msg_id", java.util.UUID.randomUUID().toString()).toString());
            message = new org.jivesoftware.smack.packet.Message(message.getTo(), org.jivesoftware.smack.packet.Message.Type.chat);
            message.setBody(new JSONObject(new String(share.encode(), "UTF-8")).put("objectName", "FW:CustomShareMsg").toString());
            peer.sendPacket(message);
            assertTrue(ImTestSupport.waitFor(() -> AppTestSupport.findText(chat.getWindow().getDecorView(), "周报") != null, 10));
        } finally {
            peer.disconnect();
        }
    }
}

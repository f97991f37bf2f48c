package com.zalmevel.platform.xmpp;

import com.talrilia.imkit.ImTestSupport;
import com.zalmevel.platform.xmpp.server.MessageServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import weaver.fw.com.WeaverApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Job 3.1: connecting the IM after login (RongIM.connect, as MainActivity does) logs the message service in
 * to the message server; its queries are answered.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = WeaverApplication.class)
public class MessageServiceTest {

    @Test
    public void loginPutsTheUserOnlineAndQueriesGetAnswers() throws Exception {
        MessageServer server = ImTestSupport.startMessageServer();
        String me = ImTestSupport.connectIm("zhangsan", "Zs123456");
        assertTrue(server.isOnline(me) && XmppConnection.isLogin(me));
        // the push registration that MessageService sends after login reached the server
        assertTrue(ImTestSupport.waitFor(() -> server.client(me) != null, 10));

        final Object[] answer = new Object[1];
        XmppClient.getInstance().setPCloginstatus("0", new OnMessageSendStatueCallBack() {
            @Override
            public void onScuccess(String id, Object data) {
                answer[0] = data;
            }

            @Override
            public void onFailed(String id, Object data) {
                answer[0] = "failed " + data;
            }
        });
        assertTrue(ImTestSupport.waitFor(() -> answer[0] != null, 10));
        assertTrue(String.valueOf(answer[0]), answer[0] instanceof JSONObject);
        assertEquals("0", server.client(me).optString("pcLoginStatus"));
    }
}

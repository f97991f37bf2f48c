package com.zalmevel.platform.xmpp;

import com.talrilia.imkit.ImTestSupport;
import com.zalmevel.platform.xmpp.server.MessageServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import io.rong.imlib.RongIMClient;
import weaver.fw.com.WeaverApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The login from the launcher logs the message service in to the message server (ImTestSupport.launchAndLogIn
 * waits for it), which then registers the device for pushes there. The PC-login query is in ShowPCLoginMessageActivityTest.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = WeaverApplication.class)
public class MessageServiceTest {

    @Test
    public void loginRegistersTheDeviceForPushes() throws Exception {
        ImTestSupport.launchAndLogIn("zhangsan", "Zs123456");
        String me = RongIMClient.getInstance().getCurrentUserId();
        MessageServer server = MessageServer.start();
        assertTrue("the push registration reaches the server", ImTestSupport.waitFor(() -> server.client(me) != null
                && server.client(me).has("push"), 10));
        JSONObject push = server.client(me).getJSONObject("push");
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(), push.getString("packageName"));
    }
}

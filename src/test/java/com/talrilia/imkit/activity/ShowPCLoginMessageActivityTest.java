package com.talrilia.imkit.activity;

import android.view.View;

import com.talrilia.imkit.ImTestSupport;
import com.zalmevel.platform.xmpp.server.MessageServer;

import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.CopyOnWriteArrayList;

import weaver.fw.com.AppTestSupport;
import weaver.fw.com.MainActivity;
import weaver.fw.com.WeaverApplication;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.weaverlibrary.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The user logs in on the PC client (resource "pc") too: the message tab shows the bar; from its
 * screen, 退出电脑端 logs the PC client out and the bar goes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = WeaverApplication.class)
public class ShowPCLoginMessageActivityTest {

    @Test
    public void pcLoginShowsTheBarAndExitingLogsThePcOut() throws Exception {
        MainActivity main = ImTestSupport.launchAndLogIn("zhangsan", "Zs123456");
        MessageServer server = MessageServer.start();
        XMPPTCPConnection pc = ImTestSupport.peer(server, "zhangsan", "Zs123456", new CopyOnWriteArrayList<>(), "pc");
        try {
            assertTrue(pc.getUser(), pc.getUser().endsWith("/pc"));
            final boolean[] loggedOut = new boolean[1];
            pc.addConnectionListener(new org.jivesoftware.smack.AbstractConnectionListener() {
                @Override
                public void connectionClosedOnError(Exception e) {
                    loggedOut[0] = true;
                }
            });
            pc.sendPacket(new Presence(Presence.Type.available));

            View bar = AppTestSupport.findText(main.getWindow().getDecorView(), LanguageUtil.getText(main, "pc_login_bar"));
            assertTrue("the PC-login bar", ImTestSupport.waitFor(bar::isShown, 10));

            bar.performClick();
            ShowPCLoginMessageActivity screen = Robolectric.buildActivity(ShowPCLoginMessageActivity.class,
                    AppTestSupport.nextStartedOf(ShowPCLoginMessageActivity.class, 5)).setup().get();
            screen.findViewById(R.id.tv_closepc_push).performClick();
            ImTestSupport.clickInLatestDialog(LanguageUtil.getText(screen, "is_exit"));
            assertTrue(ImTestSupport.waitFor(screen::isFinishing, 10));
            assertTrue("the PC client is logged out", ImTestSupport.waitFor(() -> loggedOut[0], 10));
            assertEquals(View.GONE, bar.getVisibility());
            assertTrue("the phone stays", server.isOnline(com.talrilia.imkit.RongIM.getInstance().getCurrentUserId()));
        } finally {
            pc.disconnect();
        }
    }
}

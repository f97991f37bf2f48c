package com.talrilia.imkit.activity;

import com.talrilia.imkit.ImTestSupport;
import com.zalmevel.platform.xmpp.server.MessageServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import weaver.fw.com.WeaverApplication;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.weaverlibrary.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 3.31: from the "PC is online" notice, log the PC client out: the message server is told, the notice closes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = WeaverApplication.class)
public class ShowPCLoginMessageActivityTest {

    @Test
    public void loggingThePcOutTellsTheServer() throws Exception {
        MessageServer server = ImTestSupport.startMessageServer();
        String me = ImTestSupport.connectIm("zhangsan", "Zs123456");
        ShowPCLoginMessageActivity activity = Robolectric.buildActivity(ShowPCLoginMessageActivity.class).setup().get();
        activity.findViewById(R.id_2.tv_closepc_push).performClick();
        ImTestSupport.clickInLatestDialog(LanguageUtil.getText(activity, "is_exit"));
        assertTrue(ImTestSupport.waitFor(activity::isFinishing, 10));
        assertEquals("close", server.client(me).getString("pcLoginStatus"));
    }
}

package com.talrilia.imkit.activity;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.talrilia.imkit.ImTestSupport;
import com.zalmevel.platform.xmpp.server.MessageServer;

import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.CopyOnWriteArrayList;

import io.rong.imlib.RongIMClient;
import weaver.fw.com.AppTestSupport;
import weaver.fw.com.MainActivity;
import weaver.fw.com.WeaverApplication;
import weaver.fw.com.server.CompanyServer;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.weaverlibrary.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * From the launcher, with a company whose theme puts 私信箱 (-11) among the message tab's menus: it opens the
 * private mailbox, which lists the one-to-one chats only (李四's, not the group 王五 writes in), with the unread count
 * in its title. 李四 and 王五 write from their own clients.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = WeaverApplication.class)
public class MiConversationListActivityTest {

    @Test
    public void mailboxListsPrivateChatsWithTheirUnreadCount() throws Exception {
        JsonObject data = CompanyServer.loadData();
        JsonObject mailbox = new JsonObject();
        mailbox.addProperty("btn_name", "私信箱");
        mailbox.addProperty("btn_func", "-11");
        JsonArray menus = data.getAsJsonObject("theme").getAsJsonArray("tabs").get(0).getAsJsonObject().getAsJsonArray("childMenu");
        menus.add(mailbox);
        CompanyServer company = new CompanyServer(data);
        company.startServer();
        MessageServer server = MessageServer.start();
        XMPPTCPConnection lisi = null;
        XMPPTCPConnection wangwu = null;
        try {
            MainActivity main = logInTo(company);
            String me = RongIMClient.getInstance().getCurrentUserId();
            lisi = ImTestSupport.peer(server, "lisi", "Ls123456", new CopyOnWriteArrayList<>());
            wangwu = ImTestSupport.peer(server, "wangwu", "Ww123456", new CopyOnWriteArrayList<>());
            String groupId = ImTestSupport.createGroup(server, "周报组", me, ImTestSupport.imUser("lisi", "Ls123456")[0],
                    ImTestSupport.imUser("wangwu", "Ww123456")[0]);
            ImTestSupport.sendText(wangwu, groupId, true, "周报交了吗");
            ImTestSupport.sendText(lisi, me, false, "hi");
            ImTestSupport.sendText(lisi, me, false, "there?");
            assertTrue(ImTestSupport.waitFor(() -> AppTestSupport.findText(main.findViewById(R.id.conversationlist), "there?") != null
                    && AppTestSupport.findText(main.findViewById(R.id.conversationlist), "周报交了吗") != null, 10));

            main.findViewById(R.id.rel_right).performClick();
            MiConversationListActivity box = AppTestSupport.openStarted(MiConversationListActivity.class, 5).get();
            assertEquals(1, box.getAdapter().getItemCount());
            assertTrue("李四's chat, by name", ImTestSupport.waitFor(() ->
                    AppTestSupport.findText(box.getWindow().getDecorView(), "李四") != null, 5));
            assertNotNull(AppTestSupport.findText(box.getWindow().getDecorView(), LanguageUtil.getText(box, "private_mailbox") + "(2)"));
        } finally {
            if (lisi != null) {
                lisi.disconnect();
            }
            if (wangwu != null) {
                wangwu.disconnect();
            }
            company.stop();
        }
    }

    /** As ImTestSupport.launchAndLogIn, with the company's own server: the launcher, the typed login, the main screen, the IM online. */
    private static MainActivity logInTo(CompanyServer company) throws Exception {
        AppTestSupport.startServer();
        ImTestSupport.startMessageServer();
        WeaverApplication.application.setServerAddress(company.getBaseAddress() + "/emp");
        MainActivity main = AppTestSupport.logInFromLauncher("zhangsan", "Zs123456").get();
        String me = ImTestSupport.imUser("zhangsan", "Zs123456")[0];
        assertTrue("logged in to the message server", ImTestSupport.waitFor(() -> me.equals(RongIMClient.getInstance().getCurrentUserId())
                && MessageServer.start().isOnline(me), 20));
        // no chats of earlier tests on this device (the IM store is kept by the tests of this process)
        for (io.rong.imlib.model.Conversation c : RongIMClient.getInstance().getConversationList()) {
            RongIMClient.getInstance().clearMessages(c.getConversationType(), c.getTargetId());
        }
        RongIMClient.getInstance().clearConversations();
        return main;
    }
}

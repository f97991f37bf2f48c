package weaver.fw.com.fragment;

import android.content.Intent;

import com.talrilia.imkit.ImTestSupport;
import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.RongIM;
import com.talrilia.imkit.widget.provider.ExtendInputProvider;
import com.talrilia.imkit.widget.provider.InputProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import io.rong.imlib.model.Conversation;
import weaver.fw.com.AppTestSupport;
import weaver.fw.com.ConversationActivity;
import weaver.fw.com.MainActivity;
import weaver.fw.com.WeaverApplication;
import weaver.fw.com.util.WeaverUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 3.5: the server's chat plugins: the message tab registers them for chats; one opens its app with the chat's id. */
@RunWith(RobolectricTestRunner.class)
@Config(application = WeaverApplication.class)
public class ConversationExtendPluginTest {

    private static ExtendInputProvider plugin(Conversation.ConversationType type) {
        for (InputProvider.ExtendProvider p : RongContext.getInstance().getRegisteredExtendProviderList(type)) {
            if (p instanceof ExtendInputProvider) {
                return (ExtendInputProvider) p;
            }
        }
        return null;
    }

    @Test
    public void serverPluginOpensItsAppForTheChat() throws Exception {
        String server = AppTestSupport.startServer();
        AppTestSupport.signIn("zhangsan", "Zs123456");
        WeaverUtil.cacheServerConfigData(WeaverApplication.application, server, server + "/api/theme/client/get?client_type=3");
        org.robolectric.android.controller.ActivityController<MainActivity> screen =
                Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("server", server)).setup();
        MainActivity main = screen.get();
        assertTrue("the message tab registers the server's plugins",
                ImTestSupport.waitFor(() -> plugin(Conversation.ConversationType.PRIVATE) != null, 10));
        ExtendInputProvider plugin = plugin(Conversation.ConversationType.PRIVATE);
        assertEquals("公司公告", plugin.obtainPluginTitle(main).toString());
        assertTrue(RongContext.getInstance().getRegisteredExtendProviderList(Conversation.ConversationType.DISCUSSION).contains(plugin));

        String bob = ImTestSupport.imUser("lisi", "Ls123456")[0];
        assertTrue(ImTestSupport.waitFor(() -> io.rong.imlib.RongIMClient.getInstance().getCurrentUserId() != null, 10));
        RongIM.getInstance().startPrivateChat(main, bob, "李四");
        org.robolectric.android.controller.ActivityController<ConversationActivity> chatScreen =
                Robolectric.buildActivity(ConversationActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        ConversationActivity chat = chatScreen.get();
        plugin.onPluginClick(chat.findViewById(android.R.id.content));

        Intent[] app = new Intent[1];
        assertTrue(ImTestSupport.waitFor(() -> (app[0] = shadowOf(chat).getNextStartedActivity()) != null, 10));
        assertEquals("com.zalmevel.platform.WebViewActivity", app[0].getComponent().getClassName());
        assertEquals(server.replace("/emp", "") + "/notice/index.html", app[0].getStringExtra("url"));
        assertEquals(bob, app[0].getStringExtra("targetId"));
        assertEquals("a1", app[0].getStringExtra("agentid"));
        // the screens closed and the IM signed out, as the IM store is shared by the tests of this process
        chatScreen.pause().stop().destroy();
        screen.pause().stop().destroy();
        io.rong.imlib.RongIMClient.getInstance().logout();
    }
}

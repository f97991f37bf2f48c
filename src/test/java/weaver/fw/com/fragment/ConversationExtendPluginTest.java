package weaver.fw.com.fragment;

import android.content.Intent;
import android.view.View;

import com.talrilia.imkit.ImTestSupport;
import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.widget.provider.ExtendInputProvider;
import com.talrilia.imkit.widget.provider.InputProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import io.rong.imlib.model.Conversation;
import weaver.fw.com.AppTestSupport;
import weaver.fw.com.ConversationActivity;
import weaver.fw.com.MainActivity;
import weaver.fw.com.WeaverApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * From the launcher into the chat with 李四 (his card's send message): the server's chat plugin is on the
 * chat's "+" board (for groups too); tapped, it opens its app with the chat's id.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = WeaverApplication.class)
public class ConversationExtendPluginTest {

    @Test
    public void serverPluginOpensItsAppForTheChat() throws Exception {
        MainActivity main = ImTestSupport.launchAndLogIn("zhangsan", "Zs123456");
        String server = WeaverApplication.application.getServerAddress();
        String lisi = ImTestSupport.imUser("lisi", "Ls123456")[0];
        ConversationActivity chat = AppTestSupport.openChat(main, "李四").get();
        ImTestSupport.inputBar().mPlus.performClick();
        View tile = AppTestSupport.findText(ImTestSupport.inputBar().mExtendBoard, "公司公告");
        assertNotNull("the \"+\" board offers the server's plugin", tile);
        boolean forGroups = false;
        for (InputProvider.ExtendProvider p : RongContext.getInstance().getRegisteredExtendProviderList(Conversation.ConversationType.DISCUSSION)) {
            forGroups |= p instanceof ExtendInputProvider && "公司公告".equals(String.valueOf(p.obtainPluginTitle(chat)));
        }
        assertTrue("and for groups", forGroups);

        ((View) tile.getParent()).performClick();
        Intent app = AppTestSupport.nextStartedOf(com.zalmevel.platform.WebViewActivity.class, 10);
        assertNotNull("the plugin opens its app", app);
        assertEquals(server.replace("/emp", "") + "/notice/index.html", app.getStringExtra("url"));
        assertEquals(lisi, app.getStringExtra("targetId"));
        assertEquals("a1", app.getStringExtra("agentid"));
        chat.finish();
    }
}

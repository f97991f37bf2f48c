package weaver.fw.com.fragment;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talrilia.imkit.RongIM;
import com.talrilia.message.TextMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import weaver.fw.com.AppTestSupport;
import weaver.fw.com.MainActivity;
import weaver.fw.com.WeaverApplication;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.util.WeaverUtil;
import weaver.fw.com.weaverlibrary.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Job 2.2: the message tab lists the chats newest first with their unread counts; tapping the title while disconnected reconnects. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = WeaverApplication.class)
public class MessageFragmentTest {

	@Test
	public void listsChatsNewestFirstAndReconnectsFromTheTitle() throws Exception {
		String server = AppTestSupport.startServer();
		AppTestSupport.signIn("zhangsan", "Zs123456");
		WeaverUtil.cacheServerConfigData(WeaverApplication.application, server, server + "/api/theme/client/get?client_type=3");
		// no message server here: the title follows the IM connection only
		com.zalmevel.platform.xmpp.XmppConnection.closeConnection();
		// zhangsan's IM user is the message token the server hands out; two colleagues wrote while the app was closed
		String me = com.zalmevel.platform.OkHttp.OkHttpHelper.getInstance(WeaverApplication.application)
				.getAndGetJson(server + "/api/msg/client/config").getString("msg_token");
		RongIMClient.connect(me, null);
		RongIMClient.getInstance().clearConversations(); // no chats of earlier tests on this device
		send("wangwu|d1", me, "在吗");
		Thread.sleep(5);
		send("lisi|d1", me, "周报");
		send("lisi|d1", me, "收到请回复");
		RongIMClient.getInstance().logout();

		MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("server", server)).setup().get();
		Fragment tab = null;
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f instanceof MessageFragment) {
				tab = f;
			}
		}
		assertNotNull("the message tab is shown", tab);
		TextView title = tab.getView().findViewById(R.id.tv_title);
		assertTrue("connected after login", AppTestSupport.waitFor(() -> "消息".equals(title.getText().toString()), 10));
		ViewGroup list = (ViewGroup) tab.getView().findViewById(R.id.conversationlist);
		assertTrue("both chats are listed", AppTestSupport.waitFor(() -> rows(list) != null && rows(list).getChildCount() == 2, 10));
		assertNotNull("the newest chat first, with its two unread", AppTestSupport.findText(rows(list).getChildAt(0), "2"));
		assertNotNull(AppTestSupport.findText(rows(list).getChildAt(1), "1"));

		// the connection drops: the title says so, and tapping it connects again
		RongIMClient.getInstance().disconnect();
		String offline = LanguageUtil.getText(main, "wei_xin_no_connected");
		assertTrue(AppTestSupport.waitFor(() -> offline.equals(title.getText().toString()), 5));
		title.performClick();
		assertTrue(AppTestSupport.waitFor(() -> "消息".equals(title.getText().toString()), 5));
		assertEquals(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED, RongIM.getInstance().getCurrentConnectionStatus());
		assertEquals(me, RongIMClient.getInstance().getCurrentUserId());
	}

	private static void send(String from, String to, String text) {
		RongIMClient.connect(from, null);
		RongIMClient.getInstance().sendMessage(Conversation.ConversationType.PRIVATE, to, TextMessage.obtain(text), null, null, null);
	}

	/** The conversation list's rows (the list fragment's RecyclerView) under the container, or null. */
	private static ViewGroup rows(View view) {
		if (view instanceof android.support.v7.widget.RecyclerView) {
			return (ViewGroup) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				ViewGroup found = rows(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}

package weaver.fw.com.fragment;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talrilia.imkit.ImTestSupport;
import com.talrilia.imkit.RongIM;
import com.zalmevel.platform.xmpp.server.MessageServer;

import org.jivesoftware.smack.tcp.XMPPTCPConnection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import io.rong.imlib.RongIMClient;
import weaver.fw.com.AppTestSupport;
import weaver.fw.com.MainActivity;
import weaver.fw.com.WeaverApplication;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.weaverlibrary.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * After the login, the message tab lists the chats colleagues open under their names and last texts, newest
 * first with their unread counts, and the unread total over the tab, and no row for oneself once a chat is opened;
 * tapping the title while disconnected reconnects.
 * A connection the server drops comes back by itself; what was sent meanwhile arrives once, before the next message.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = WeaverApplication.class)
public class MessageFragmentTest {

	@Test
	public void listsChatsNewestFirstAndReconnectsFromTheTitle() throws Exception {
		MainActivity main = ImTestSupport.launchAndLogIn("zhangsan", "Zs123456");
		String me = RongIMClient.getInstance().getCurrentUserId();
		Fragment tab = null;
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f instanceof MessageFragment) {
				tab = f;
			}
		}
		assertNotNull("the message tab is shown", tab);
		TextView title = tab.getView().findViewById(R.id.tv_title);
		assertTrue("connected after login", AppTestSupport.waitFor(() -> "消息".equals(title.getText().toString()), 10));
		ViewGroup list = tab.getView().findViewById(R.id.conversationlist);

		// two colleagues write, each from a client of their own
		MessageServer server = MessageServer.start();
		List<org.jivesoftware.smack.packet.Message> inbox = new CopyOnWriteArrayList<>();
		XMPPTCPConnection wangwu = ImTestSupport.peer(server, "wangwu", "Ww123456", inbox);
		XMPPTCPConnection lisi = ImTestSupport.peer(server, "lisi", "Ls123456", inbox);
		// one's own PC client: the same user, another resource
		List<org.jivesoftware.smack.packet.Message> pcInbox = new CopyOnWriteArrayList<>();
		XMPPTCPConnection pc = ImTestSupport.peer(server, "zhangsan", "Zs123456", pcInbox, "pc");
		try {
			ImTestSupport.sendText(wangwu, me, false, "在吗");
			assertTrue(AppTestSupport.waitFor(() -> rows(list) != null && rows(list).getChildCount() == 1, 10));
			ImTestSupport.sendText(lisi, me, false, "周报");
			ImTestSupport.sendText(lisi, me, false, "收到请回复");
			assertTrue("both chats are listed, the newest first with its two unread", AppTestSupport.waitFor(() -> rows(list).getChildCount() == 2
					&& AppTestSupport.findText(rows(list).getChildAt(0), "2") != null, 10));
			assertNotNull(AppTestSupport.findText(rows(list).getChildAt(1), "1"));
			assertNotNull("the row shows the last text", AppTestSupport.findText(rows(list).getChildAt(0), "收到请回复"));
			// the unread total sits over the message tab (the first of five), not over the next one
			com.talrilia.imkit.widget.RoundNumber badge = main.findViewById(R.id.main_unread);
			View messageTab = ((ViewGroup) main.findViewById(R.id.main_tab_bar)).getChildAt(0);
			assertEquals(View.VISIBLE, badge.getVisibility());
			assertEquals("3", badge.getMessage());
			float middle = badge.getX() + badge.getWidth() / 2f;
			assertTrue("badge at " + middle + ", tab up to " + messageTab.getRight(), middle > messageTab.getLeft() && middle < messageTab.getRight());
			// the rows and the chat opened from one carry the colleagues' names, not their IM ids
			assertTrue("the rows show the senders' names", AppTestSupport.waitFor(() -> AppTestSupport.findText(rows(list).getChildAt(0), "李四") != null
					&& AppTestSupport.findText(rows(list).getChildAt(1), "王五") != null, 10));
			rows(list).getChildAt(0).performClick();
			assertEquals("the read chat leaves the badge", "1", badge.getMessage());
			weaver.fw.com.ConversationActivity chat = AppTestSupport.openStarted(weaver.fw.com.ConversationActivity.class, 5).get();
			assertEquals("李四", chat.getIntent().getData().getQueryParameter("title"));
			// the open chat tells one's other clients its unread is cleared (a status message): the list, read again on
			// the next message, has no row for oneself
			chat.finish();
			String lisiId = ImTestSupport.imUser("lisi", "Ls123456")[0];
			assertTrue("one's PC client is told", AppTestSupport.waitFor(() -> pcInbox.stream().anyMatch(m -> m.getBody().contains("FW:ClearUnreadCount")
					&& m.getBody().contains(lisiId)), 10));
			ImTestSupport.sendText(wangwu, me, false, "好的");
			assertTrue(AppTestSupport.waitFor(() -> AppTestSupport.findText(rows(list).getChildAt(0), "好的") != null, 10));
			assertEquals("no row for oneself", 2, rows(list).getChildCount());
			// one's PC client reads 王五's chat: the phone clears its count, and makes no row of it
			com.talrilia.message.ClearUnReadCountMessage read = new com.talrilia.message.ClearUnReadCountMessage();
			read.setContent(ImTestSupport.imUser("wangwu", "Ww123456")[0]);
			ImTestSupport.send(pc, me, false, read, "FW:ClearUnreadCount");
			assertTrue("王五's count is cleared", AppTestSupport.waitFor(() -> AppTestSupport.findText(rows(list).getChildAt(0), "2") == null, 10));
			assertEquals(View.GONE, badge.getVisibility());
			assertEquals("no row for oneself", 2, rows(list).getChildCount());
		} finally {
			wangwu.disconnect();
			lisi.disconnect();
			pc.disconnect();
		}

		// the connection to the message server drops: the title says so, and tapping it connects again
		com.zalmevel.platform.xmpp.XmppConnection.closeConnection();
		String offline = LanguageUtil.getText(main, "wei_xin_no_connected");
		assertTrue(AppTestSupport.waitFor(() -> offline.equals(title.getText().toString()), 5));
		title.performClick();
		assertTrue(AppTestSupport.waitFor(() -> "消息".equals(title.getText().toString()), 5));
		assertEquals(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED, RongIM.getInstance().getCurrentConnectionStatus());
		assertEquals(me, RongIMClient.getInstance().getCurrentUserId());
	}

	@Test
	public void droppedConnectionComesBackAndTheNextMessageArrives() throws Exception {
		MainActivity main = ImTestSupport.launchAndLogIn("zhangsan", "Zs123456");
		String me = RongIMClient.getInstance().getCurrentUserId();
		fastReconnection();
		MessageServer server = MessageServer.start();
		XMPPTCPConnection lisi = ImTestSupport.peer(server, "lisi", "Ls123456", new CopyOnWriteArrayList<>());
		try {
			server.drop(me);
			assertTrue("the server ends the session", AppTestSupport.waitFor(() -> !server.isOnline(me), 5));
			// 李四 writes while the phone is away
			ImTestSupport.sendText(lisi, me, false, "刚才掉线了");
			assertTrue("the app logs in again by itself", AppTestSupport.waitFor(() -> server.isOnline(me)
					&& RongIM.getInstance().getCurrentConnectionStatus() == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED, 15));
			ViewGroup list = main.findViewById(R.id.conversationlist);
			assertTrue("what came meanwhile arrives", AppTestSupport.waitFor(() -> rows(list) != null && AppTestSupport.findText(list, "刚才掉线了") != null, 10));

			ImTestSupport.sendText(lisi, me, false, "还在线吗");
			assertTrue("the next message arrives, the row's last", AppTestSupport.waitFor(() -> AppTestSupport.findText(list, "还在线吗") != null
					&& AppTestSupport.findText(list, "刚才掉线了") == null, 10));
			ImTestSupport.openChatFromMessageTab(main, "还在线吗");
			com.talrilia.imkit.widget.adapter.MessageListAdapter chat = com.talrilia.imkit.RongContext.getInstance().getMessageListAdapter();
			List<String> shown = new java.util.ArrayList<>();
			assertTrue(AppTestSupport.waitFor(() -> chat.getCount() >= 2, 10));
			for (int i = 0; i < chat.getCount(); i++) {
				shown.add(((com.talrilia.message.TextMessage) chat.getItem(i).getContent()).getContent());
			}
			assertEquals("once each, in order", java.util.Arrays.asList("刚才掉线了", "还在线吗"), shown);
		} finally {
			lisi.disconnect();
		}
	}

	@Test
	public void unreadStoredBeforeALoginShowsOnTheTabAtOnce() throws Exception {
		MainActivity first = ImTestSupport.launchAndLogIn("zhangsan", "Zs123456");
		String me = RongIMClient.getInstance().getCurrentUserId();
		XMPPTCPConnection lisi = ImTestSupport.peer(MessageServer.start(), "lisi", "Ls123456", new CopyOnWriteArrayList<>());
		try {
			ImTestSupport.sendText(lisi, me, false, "周报");
			ImTestSupport.sendText(lisi, me, false, "收到请回复");
			com.talrilia.imkit.widget.RoundNumber before = first.findViewById(R.id.main_unread);
			assertTrue(AppTestSupport.waitFor(() -> "2".equals(before.getMessage()), 10));
		} finally {
			lisi.disconnect();
		}
		// logged out, the login typed again, nothing new comes: the two stored texts are over the tab
		AppTestSupport.openSettings(first).findViewById(R.id.logout_layout).performClick();
		AppTestSupport.clickInDialog(LanguageUtil.getText(first, "exit_account"));
		AppTestSupport.typeLogin(AppTestSupport.openStarted(weaver.fw.com.LoginActivity.class, 15).get(), "zhangsan", "Zs123456");
		MainActivity main = AppTestSupport.openStarted(MainActivity.class, 20).get();
		com.talrilia.imkit.widget.RoundNumber badge = main.findViewById(R.id.main_unread);
		assertTrue("badge " + badge.getMessage(), AppTestSupport.waitFor(() -> badge.getVisibility() == View.VISIBLE && "2".equals(badge.getMessage()), 10));
	}

	/** Smack's reconnection (ReconnectionManager) waits 5 to 15 s before its first tries; here 3 s (time for a message while away), the app keeps Smack's delay. */
	private static void fastReconnection() throws Exception {
		java.lang.reflect.Field listeners = org.jivesoftware.smack.XMPPConnection.class.getDeclaredField("connectionListeners");
		listeners.setAccessible(true);
		for (Object l : (java.util.Collection<?>) listeners.get(com.zalmevel.platform.xmpp.XmppConnection.getConnection())) {
			if (l instanceof org.jivesoftware.smack.ReconnectionManager) {
				java.lang.reflect.Field delay = l.getClass().getDeclaredField("randomBase");
				delay.setAccessible(true);
				delay.setInt(l, 3);
			}
		}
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

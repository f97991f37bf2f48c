package weaver.fw.com;

import android.widget.ExpandableListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.weaverlibrary.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * In the settings opened after the login from the launcher, pick a language from the server's list; its texts are
 * downloaded and used, also by the main screen left open under the settings (its tabs and 我的).
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = WeaverApplication.class)
public class ChangeLanguageFromInternetActivityTest {

	@Test
	public void englishTextsComeFromTheServer() throws Exception {
		// a server with no theme of its own (the tabs are the language pack's) whose English pack names 我的 and its rows too
		com.google.gson.JsonObject data = weaver.fw.com.server.CompanyServer.loadData();
		data.remove("theme");
		com.google.gson.JsonObject en = data.getAsJsonObject("languages").getAsJsonObject("en");
		en.addProperty("tab_my", "Me");
		en.addProperty("settings_mobile", "Settings");
		en.addProperty("exit_account", "Log out");
		weaver.fw.com.server.CompanyServer server = AppTestSupport.startServer(data);
		MainActivity main = AppTestSupport.logInFromLauncher("zhangsan", "Zs123456").get();
		SettingActivity settings = AppTestSupport.openSettings(main);
		settings.findViewById(R.id.ll_muti_language).performClick();
		ChangeLanguageFromInternetActivity activity = AppTestSupport.openStarted(ChangeLanguageFromInternetActivity.class, 5).get();
		ExpandableListView list = activity.findViewById(R.id.ab_language_switch_listview);
		assertTrue(AppTestSupport.waitFor(() -> AppTestSupport.findText(list, "English") != null, 10));
		// the default language's texts are loaded first
		assertTrue(AppTestSupport.waitFor(() -> "消息".equals(LanguageUtil.getText(activity, "tab_message")), 10));

		android.view.View row = AppTestSupport.findText(list, "English");
		while (row.getParent() != list) {
			row = (android.view.View) row.getParent();
		}
		int position = list.getPositionForView(row);
		list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
		String done = LanguageUtil.getText(activity, "change_theme_success");
		assertTrue(AppTestSupport.waitFor(() -> done.equals(AppTestSupport.lastToast()), 10));
		assertEquals("Messages", LanguageUtil.getText(activity, "tab_message"));

		// back on the main screen, on 我的: the tabs and its rows read English
		assertTrue(AppTestSupport.waitFor(activity::isFinishing, 5));
		android.widget.LinearLayout bar = main.findViewById(R.id.main_tab_bar);
		assertTrue(AppTestSupport.waitFor(() -> AppTestSupport.findText(main.findViewById(R.id.main_fragment_container), "Settings") != null, 5));
		java.util.List<String> tabs = new java.util.ArrayList<>();
		for (int i = 0; i < bar.getChildCount(); i++) {
			tabs.add(((android.widget.TextView) bar.getChildAt(i)).getText().toString());
		}
		assertEquals(java.util.Arrays.asList("Messages", "Contacts", "Workbench", "Me"), tabs);
		assertEquals("Log out", ((android.widget.TextView) main.findViewById(R.id.my_logout)).getText().toString());
		server.stop();
	}

	/**
	 * With my PC client online and 王五's text on the 消息 tab: after a switch to English, and again after one back to 简体中文,
	 * the tab lists the chats, shows 电脑端已登录, and a text that comes afterwards shows as a row that opens its chat.
	 */
	@Test
	public void theMessageListStaysAfterEachSwitch() throws Exception {
		MainActivity main = com.talrilia.imkit.ImTestSupport.launchAndLogIn("zhangsan", "Zs123456");
		com.zalmevel.platform.xmpp.server.MessageServer server = com.zalmevel.platform.xmpp.server.MessageServer.start();
		String me = com.talrilia.imkit.RongIM.getInstance().getCurrentUserId();
		org.jivesoftware.smack.tcp.XMPPTCPConnection pc = com.talrilia.imkit.ImTestSupport.peer(server, "zhangsan", "Zs123456",
				new java.util.concurrent.CopyOnWriteArrayList<>(), "pc");
		org.jivesoftware.smack.tcp.XMPPTCPConnection wangwu = com.talrilia.imkit.ImTestSupport.peer(server, "wangwu", "Ww123456",
				new java.util.concurrent.CopyOnWriteArrayList<>());
		try {
			pc.sendPacket(new org.jivesoftware.smack.packet.Presence(org.jivesoftware.smack.packet.Presence.Type.available));
			com.talrilia.imkit.ImTestSupport.sendText(wangwu, me, false, "在吗");
			android.view.View bar = AppTestSupport.findText(main.findViewById(R.id.conversationlist), LanguageUtil.getText(main, "pc_login_bar"));
			assertTrue("电脑端已登录", AppTestSupport.waitFor(bar::isShown, 10));
			assertTrue(AppTestSupport.waitFor(() -> AppTestSupport.findText(main.findViewById(R.id.conversationlist), "在吗") != null, 10));
			String[] last = {"在吗"};
			for (String[] language : new String[][]{{"English", "Are you there?"}, {"简体中文", "三点开会"}}) {
				switchLanguage(main, language[0]);
				((android.widget.LinearLayout) main.findViewById(R.id.main_tab_bar)).getChildAt(0).performClick();
				assertTrue("the chats are listed after the switch to " + language[0], AppTestSupport.waitFor(
						() -> AppTestSupport.findText(main.findViewById(R.id.conversationlist), last[0]) != null, 10));
				android.view.View shown = AppTestSupport.findText(main.findViewById(R.id.conversationlist), LanguageUtil.getText(main, "pc_login_bar"));
				assertTrue("电脑端已登录 after the switch to " + language[0], shown != null && shown.isShown());
				com.talrilia.imkit.ImTestSupport.sendText(wangwu, me, false, language[1]);
				ConversationActivity chat = com.talrilia.imkit.ImTestSupport.openChatFromMessageTab(main, language[1]);
				com.talrilia.imkit.ImTestSupport.shownText(chat, language[1]);
				close(chat);
				last[0] = language[1];
			}
		} finally {
			pc.disconnect();
			wangwu.disconnect();
		}
	}

	/** A theme that names the tabs in both languages, on a phone set to simplified Chinese: they follow a switch to English and the one back to 简体中文. */
	@Test
	@org.robolectric.annotation.Config(qualifiers = "zh-rCN")
	public void themeTabsFollowEachSwitch() throws Exception {
		com.google.gson.JsonObject data = weaver.fw.com.server.CompanyServer.loadData();
		com.google.gson.JsonArray themeTabs = data.getAsJsonObject("theme").getAsJsonArray("tabs");
		String[] names = {"~`~`7 会话`~`8 Chats`~`~", "~`~`7 同事录`~`8 Colleagues`~`~", "~`~`7 办公台`~`8 Desk`~`~"};
		for (int i = 0; i < names.length; i++) {
			themeTabs.get(i).getAsJsonObject().addProperty("nav_func", names[i]);
			themeTabs.get(i).getAsJsonObject().addProperty("top_title", names[i]);
		}
		weaver.fw.com.server.CompanyServer server = AppTestSupport.startServer(data);
		MainActivity main = AppTestSupport.logInFromLauncher("zhangsan", "Zs123456").get();
		assertEquals(java.util.Arrays.asList("会话", "同事录", "办公台"), firstTabs(main));
		switchLanguage(main, "English");
		assertEquals(java.util.Arrays.asList("Chats", "Colleagues", "Desk"), firstTabs(main));
		switchLanguage(main, "简体中文");
		assertEquals(java.util.Arrays.asList("会话", "同事录", "办公台"), firstTabs(main));
		server.stop();
	}

	/** 我的 → 设置 → 多语言, the language's row tapped; returns once the switch is done and the list has closed. */
	private static void switchLanguage(MainActivity main, String language) throws Exception {
		SettingActivity settings = AppTestSupport.openSettings(main);
		settings.findViewById(R.id.ll_muti_language).performClick();
		ChangeLanguageFromInternetActivity activity = AppTestSupport.openStarted(ChangeLanguageFromInternetActivity.class, 5).get();
		ExpandableListView list = activity.findViewById(R.id.ab_language_switch_listview);
		assertTrue(AppTestSupport.waitFor(() -> AppTestSupport.findText(list, language) != null, 10));
		android.view.View row = AppTestSupport.findText(list, language);
		while (row.getParent() != list) {
			row = (android.view.View) row.getParent();
		}
		int position = list.getPositionForView(row);
		list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
		assertTrue("the switch to " + language + " is done", AppTestSupport.waitFor(activity::isFinishing, 15));
		close(activity);
		close(settings);
	}

	/** The screen closed, as the system ends one that the user leaves. */
	private static void close(android.app.Activity screen) {
		android.app.Instrumentation system = androidx.test.platform.app.InstrumentationRegistry.getInstrumentation();
		system.callActivityOnPause(screen);
		system.callActivityOnStop(screen);
		system.callActivityOnDestroy(screen);
	}

	/** The names of the main screen's first three tabs. */
	private static java.util.List<String> firstTabs(MainActivity main) {
		android.widget.LinearLayout bar = main.findViewById(R.id.main_tab_bar);
		java.util.List<String> tabs = new java.util.ArrayList<>();
		for (int i = 0; i < 3; i++) {
			tabs.add(((android.widget.TextView) bar.getChildAt(i)).getText().toString());
		}
		return tabs;
	}
}

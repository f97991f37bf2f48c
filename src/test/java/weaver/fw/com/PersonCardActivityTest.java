package weaver.fw.com;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.weaverlibrary.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A colleague found on the contacts tab opens his card from the server, with the department; follow him.
 * Names in two languages show in the phone's: on the card, in the tree (also after a sync) and in the chats.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = WeaverApplication.class)
public class PersonCardActivityTest {

	@Test
	public void cardShowsTheColleagueAndFollowIsKept() throws Exception {
		AppTestSupport.startServer();
		MainActivity main = AppTestSupport.logInFromLauncher("zhangsan", "Zs123456").get();
		PersonCardActivity card = AppTestSupport.openPersonCard(main, "李四").get();
		// the department with its path from the server's deptlist
		assertTrue(AppTestSupport.waitFor(() -> "总部/研发部".equals(((TextView) card.findViewById(R.id.department)).getText().toString()), 10));

		card.findViewById(R.id.guangzhu).performClick();
		String followed = LanguageUtil.getText(card, "attentioned");
		assertTrue(AppTestSupport.waitFor(() -> followed.equals(((TextView) card.findViewById(R.id.guangzhu_text)).getText().toString()), 10));
		assertEquals(LanguageUtil.getText(card, "attentione_success"), AppTestSupport.lastToast());
		org.json.JSONObject attends = com.zalmevel.platform.OkHttp.OkHttpHelper.getInstance(card).getAndGetJson(
				WeaverApplication.application.getServerAddress() + "/api/baseuser/attend/list");
		assertTrue(attends.toString(), attends.toString().contains("\"7032\""));
	}

	/** The card of a colleague already followed says so. */
	@Test
	public void cardOfAFollowedColleagueSaysFollowed() throws Exception {
		com.google.gson.JsonObject data = weaver.fw.com.server.CompanyServer.loadData();
		com.google.gson.JsonArray attends = new com.google.gson.JsonArray();
		attends.add("7032");
		data.getAsJsonArray("users").get(1).getAsJsonObject().add("attends", attends);
		weaver.fw.com.server.CompanyServer server = AppTestSupport.startServer(data);
		try {
			MainActivity main = AppTestSupport.logInFromLauncher("zhangsan", "Zs123456").get();
			PersonCardActivity card = AppTestSupport.openPersonCard(main, "李四").get();
			assertTrue(AppTestSupport.waitFor(() -> "总部/研发部".equals(((TextView) card.findViewById(R.id.department)).getText().toString()), 10));
			assertEquals(LanguageUtil.getText(card, "attentioned"), ((TextView) card.findViewById(R.id.guangzhu_text)).getText().toString());
		} finally {
			server.stop();
		}
	}

	/**
	 * Names in two languages ("~`~`7 …`~`8 …`~`~") come from the server, before any sync, in the language that the
	 * login gave: the organisation tree, the colleague's card and the chat's title, in English, then in Chinese.
	 */
	@Test
	public void namesComeInThePhonesLanguage() throws Exception {
		com.google.gson.JsonObject data = weaver.fw.com.server.CompanyServer.loadData();
		data.getAsJsonArray("departments").get(0).getAsJsonObject().addProperty("name", "~`~`7 总部`~`8 Head Office`~`~");
		data.getAsJsonArray("departments").get(1).getAsJsonObject().addProperty("name", "~`~`7 研发部`~`8 R&D`~`~");
		com.google.gson.JsonObject lisi = data.getAsJsonArray("users").get(2).getAsJsonObject();
		lisi.addProperty("base_user_name", "~`~`7 李四`~`8 Si Li`~`~");
		lisi.addProperty("position", "~`~`8 R&D Manager`~`7 研发经理`~`~"); // in either order
		weaver.fw.com.server.CompanyServer server = AppTestSupport.startServer(data);
		try {
			MainActivity main = AppTestSupport.logInFromLauncher("zhangsan", "Zs123456").get();
			showsInOneLanguage(main, "Head Office(3)", "Si Li", "Head Office/R&D", "R&D Manager");
			// the phone set to Chinese, and the next login
			AppTestSupport.openSettings(main).findViewById(R.id.logout_layout).performClick();
			AppTestSupport.clickInDialog(LanguageUtil.getText(main, "exit_account"));
			LoginActivity login = AppTestSupport.openStarted(LoginActivity.class, 15).get();
			java.util.Locale.setDefault(java.util.Locale.SIMPLIFIED_CHINESE);
			AppTestSupport.typeLogin(login, "zhangsan", "Zs123456");
			showsInOneLanguage(AppTestSupport.openStarted(MainActivity.class, 20).get(), "总部(3)", "李四", "总部/研发部", "研发经理");
		} finally {
			java.util.Locale.setDefault(java.util.Locale.US);
			server.stop();
		}
	}

	/** After a sync the company's tree is read from the contacts store: a position in two languages shows in the phone's. */
	@Test
	public void syncedTreeShowsPositionsInThePhonesLanguage() throws Exception {
		com.google.gson.JsonObject data = weaver.fw.com.server.CompanyServer.loadData();
		data.getAsJsonArray("users").get(2).getAsJsonObject().addProperty("position", "~`~`7 首席架构师`~`8 Chief Architect`~`~");
		weaver.fw.com.server.CompanyServer server = AppTestSupport.startServer(data);
		try {
			MainActivity main = AppTestSupport.logInFromLauncher("zhangsan", "Zs123456").get();
			SettingActivity settings = AppTestSupport.openSettings(main);
			settings.findViewById(R.id.ll_sync_hrm).performClick();
			AppTestSupport.clickInDialog(LanguageUtil.getText(settings, "sure"));
			String synced = LanguageUtil.getText(settings, "synchronization_success");
			assertTrue(AppTestSupport.waitFor(() -> synced.equals(AppTestSupport.lastToast()), 15));
			// the company's tree, 总部 and 研发部 opened: 李四's row
			((android.widget.LinearLayout) main.findViewById(R.id.main_tab_bar)).getChildAt(1).performClick();
			assertTrue(AppTestSupport.waitFor(() -> row(main.getWindow().getDecorView(), "示例科技有限公司") != null, 15));
			row(main.getWindow().getDecorView(), "示例科技有限公司").performClick();
			android.view.View tree = AppTestSupport.openStarted(ContactsAllPersonActivity.class, 5).get().getWindow().getDecorView();
			for (String department : new String[]{"总部", "研发部"}) {
				assertTrue(department, AppTestSupport.waitFor(() -> row(tree, department) != null, 10));
				row(tree, department).performClick();
			}
			assertTrue("李四's position", AppTestSupport.waitFor(() -> AppTestSupport.findText(tree, "Chief Architect") != null, 10));
		} finally {
			server.stop();
		}
	}

	/** The list row under root that shows a name starting with the text (a department's count follows its name), or null. */
	private static android.view.View row(android.view.View root, String name) {
		if (root instanceof TextView && ((TextView) root).getText().toString().startsWith(name)) {
			while (!(root.getParent() instanceof android.support.v7.widget.RecyclerView)) {
				root = (android.view.View) root.getParent();
			}
			return root;
		}
		for (int i = 0; root instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) root).getChildCount(); i++) {
			android.view.View found = row(((android.view.ViewGroup) root).getChildAt(i), name);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/**
	 * Names that the chats have shown in Chinese read in English after a logout and a login in English: the message
	 * tab's row, the private chat's title and the group's sender names.
	 */
	@Test
	public void chatsNameColleaguesInTheNextLoginsLanguage() throws Exception {
		com.google.gson.JsonObject data = weaver.fw.com.server.CompanyServer.loadData();
		data.getAsJsonArray("users").get(2).getAsJsonObject().addProperty("base_user_name", "~`~`7 李四`~`8 Si Li`~`~");
		data.getAsJsonArray("users").get(3).getAsJsonObject().addProperty("base_user_name", "~`~`7 王五`~`8 Wu Wang`~`~");
		weaver.fw.com.server.CompanyServer server = AppTestSupport.startServer(data);
		com.zalmevel.platform.xmpp.server.MessageServer im = com.talrilia.imkit.ImTestSupport.startMessageServer();
		String me = com.talrilia.imkit.ImTestSupport.imUser("zhangsan", "Zs123456")[0];
		org.jivesoftware.smack.tcp.XMPPTCPConnection lisi = com.talrilia.imkit.ImTestSupport.peer(im, "lisi", "Ls123456", new java.util.ArrayList<>());
		org.jivesoftware.smack.tcp.XMPPTCPConnection wangwu = com.talrilia.imkit.ImTestSupport.peer(im, "wangwu", "Ww123456", new java.util.ArrayList<>());
		java.util.Locale.setDefault(java.util.Locale.SIMPLIFIED_CHINESE);
		try {
			MainActivity main = AppTestSupport.logInFromLauncher("zhangsan", "Zs123456").get();
			assertTrue(AppTestSupport.waitFor(() -> im.isOnline(me), 20));
			String group = com.talrilia.imkit.ImTestSupport.groupQuery(lisi, "createGroup", "groupName", "项目组", "members", java.util.Arrays.asList(
					com.talrilia.imkit.ImTestSupport.imUser("lisi", "Ls123456")[0], me, com.talrilia.imkit.ImTestSupport.imUser("wangwu", "Ww123456")[0])).getString("groupId");
			com.talrilia.imkit.ImTestSupport.sendText(lisi, me, false, "在吗");
			com.talrilia.imkit.ImTestSupport.sendText(wangwu, group, true, "开会了");
			chatsName(main, "李四", "王五");
			// the phone set to English, and the next login
			AppTestSupport.openSettings(main).findViewById(R.id.logout_layout).performClick();
			AppTestSupport.clickInDialog(LanguageUtil.getText(main, "exit_account"));
			LoginActivity login = AppTestSupport.openStarted(LoginActivity.class, 15).get();
			java.util.Locale.setDefault(java.util.Locale.US);
			AppTestSupport.typeLogin(login, "zhangsan", "Zs123456");
			chatsName(AppTestSupport.openStarted(MainActivity.class, 20).get(), "Si Li", "Wu Wang");
		} finally {
			java.util.Locale.setDefault(java.util.Locale.US);
			lisi.disconnect();
			wangwu.disconnect();
			server.stop();
		}
	}

	/** The message tab's row and the title of 李四's chat name him, and 王五's text in the group shows his name. */
	private static void chatsName(MainActivity main, String lisi, String wangwu) throws Exception {
		((android.widget.LinearLayout) main.findViewById(R.id.main_tab_bar)).getChildAt(0).performClick();
		assertTrue(lisi, AppTestSupport.waitFor(() -> AppTestSupport.findText(main.findViewById(R.id.conversationlist), lisi) != null, 15));
		ConversationActivity chat = com.talrilia.imkit.ImTestSupport.openChatFromMessageTab(main, "在吗");
		assertTrue(AppTestSupport.waitFor(() -> lisi.equals(((TextView) chat.findViewById(R.id.tv_group_title)).getText().toString()), 10));
		com.talrilia.imkit.ImTestSupport.shownText(com.talrilia.imkit.ImTestSupport.openChatFromMessageTab(main, "开会了"), wangwu);
	}

	/** The company's tree shows the top department, the card the colleague, and the chat opened from it his name. */
	private static void showsInOneLanguage(MainActivity main, String top, String name, String department, String position) throws Exception {
		((android.widget.LinearLayout) main.findViewById(R.id.main_tab_bar)).getChildAt(1).performClick();
		assertTrue(AppTestSupport.waitFor(() -> AppTestSupport.findText(main.getWindow().getDecorView(), "示例科技有限公司") != null, 15));
		android.view.View company = AppTestSupport.findText(main.getWindow().getDecorView(), "示例科技有限公司");
		while (!(company.getParent() instanceof android.support.v7.widget.RecyclerView)) {
			company = (android.view.View) company.getParent();
		}
		company.performClick();
		android.view.View tree = AppTestSupport.openStarted(ContactsAllPersonActivity.class, 5).get().getWindow().getDecorView();
		assertTrue(top, AppTestSupport.waitFor(() -> AppTestSupport.findText(tree, top) != null, 10));

		PersonCardActivity card = AppTestSupport.openPersonCard(main, name).get();
		assertTrue(AppTestSupport.waitFor(() -> department.equals(((TextView) card.findViewById(R.id.department)).getText().toString()), 10));
		assertEquals(name, ((TextView) card.findViewById(R.id.userName)).getText().toString());
		assertEquals(position, ((TextView) card.findViewById(R.id.position)).getText().toString());
		card.findViewById(R.id.send_msg_img).performClick();
		ConversationActivity chat = AppTestSupport.openStarted(ConversationActivity.class, 10).get();
		assertEquals(name, ((TextView) chat.findViewById(R.id.tv_group_title)).getText().toString());
	}
}

package weaver.fw.com;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import weaver.fw.com.server.CompanyServer;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.weaverlibrary.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The rows of the settings screen, opened from the
 * main screen's personal tab after the login from the launcher.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = WeaverApplication.class)
public class SettingActivityTest {

	/** From the launcher and the login screen (zhangsan), the personal tab's settings row: the settings screen. */
	private static SettingActivity settings() throws Exception {
		AppTestSupport.startServer();
		return AppTestSupport.openSettings(AppTestSupport.logInFromLauncher("zhangsan", "Zs123456").get());
	}

	/** The app on a server of this data, from the launcher and the login screen (zhangsan): the main screen. */
	private static MainActivity logInTo(CompanyServer server) throws Exception {
		WeaverApplication.application.setServerAddress(server.startServer() + "/emp");
		return AppTestSupport.logInFromLauncher("zhangsan", "Zs123456").get();
	}

	/**
	 * Logout ends the session; after a new login as another person the title bar's buttons (the card's 更多) have the
	 * colour they had before, and messages go both ways with the message server the machine was set to. What two people
	 * send while that person is logged out, their PC client online (another user's PC client online before it), comes in at
	 * the next login, once each and in order; nothing read is repeated; the PC client gets each text once, and none again at
	 * the phone's pull; the phone shows 电脑端已登录 while the PC client is online.
	 */
	@Test
	public void logoutEndsTheSessionAndOpensLogin() throws Exception {
		MainActivity first = com.talrilia.imkit.ImTestSupport.launchAndLogIn("zhangsan", "Zs123456");
		PersonCardActivity before = AppTestSupport.openPersonCard(first, "王五").get();
		int moreBefore = ((android.widget.TextView) before.findViewById(R.id.btn_rtc)).getCurrentTextColor();
		before.finish();
		SettingActivity activity = AppTestSupport.openSettings(first);
		String token = WeaverApplication.config.msg_token;
		assertNotNull(CompanyServer.shared().userOfToken(token));
		activity.findViewById(R.id.logout_layout).performClick();
		AppTestSupport.clickInDialog(LanguageUtil.getText(activity, "exit_account"));

		org.robolectric.android.controller.ActivityController<LoginActivity> login = AppTestSupport.openStarted(LoginActivity.class, 15);
		assertNull("the server no longer knows the token", CompanyServer.shared().userOfToken(token));
		assertTrue(WeaverApplication.mPref.getBoolean("isLogOut", false));

		AppTestSupport.typeLogin(login.get(), "lisi", "Ls123456");
		MainActivity main = AppTestSupport.openStarted(MainActivity.class, 20).get();
		PersonCardActivity card = AppTestSupport.openPersonCard(main, "王五").get();
		assertEquals("更多 as before the logout", moreBefore, ((android.widget.TextView) card.findViewById(R.id.btn_rtc)).getCurrentTextColor());

		com.zalmevel.platform.xmpp.server.MessageServer server = com.zalmevel.platform.xmpp.server.MessageServer.start();
		String me = com.talrilia.imkit.ImTestSupport.imUser("lisi", "Ls123456")[0];
		assertTrue("logged in to the message server as 李四", AppTestSupport.waitFor(() -> server.isOnline(me), 20));
		java.util.List<org.jivesoftware.smack.packet.Message> inbox = new java.util.concurrent.CopyOnWriteArrayList<>();
		org.jivesoftware.smack.tcp.XMPPTCPConnection wangwu = com.talrilia.imkit.ImTestSupport.peer(server, "wangwu", "Ww123456", inbox);
		org.jivesoftware.smack.tcp.XMPPTCPConnection zhangsan = com.talrilia.imkit.ImTestSupport.peer(server, "zhangsan", "Zs123456", inbox);
		org.jivesoftware.smack.tcp.XMPPTCPConnection pc = null;
		org.jivesoftware.smack.tcp.XMPPTCPConnection otherPc = null;
		java.util.List<org.jivesoftware.smack.packet.Message> pcInbox = new java.util.concurrent.CopyOnWriteArrayList<>();
		try {
			com.talrilia.imkit.ImTestSupport.sendText(wangwu, me, false, "在吗");
			com.talrilia.imkit.widget.RoundNumber badge = main.findViewById(R.id.main_unread);
			assertTrue("the badge counts 王五's text", AppTestSupport.waitFor(() -> "1".equals(badge.getMessage()), 10));
			// the message tab lists 王五's text, and the chat opened from its row sends the answer to 王五
			ConversationActivity talk = com.talrilia.imkit.ImTestSupport.openChatFromMessageTab(main, "在吗");
			com.talrilia.imkit.ImTestSupport.type("在的");
			assertTrue("王五 gets the answer", AppTestSupport.waitFor(() -> inbox.stream().anyMatch(m -> m.getBody().contains("在的")), 10));
			// back out of the chat, then 李四 logs out, his PC client online after 张三's; meanwhile 王五 sends a text and a
			// picture, 张三 a text
			android.app.Instrumentation system = androidx.test.platform.app.InstrumentationRegistry.getInstrumentation();
			system.callActivityOnPause(talk);
			system.callActivityOnStop(talk);
			system.callActivityOnDestroy(talk);

			AppTestSupport.openSettings(main).findViewById(R.id.logout_layout).performClick();
			AppTestSupport.clickInDialog(LanguageUtil.getText(activity, "exit_account"));
			login = AppTestSupport.openStarted(LoginActivity.class, 15);
			assertTrue(AppTestSupport.waitFor(() -> !server.isOnline(me), 10));
			otherPc = com.talrilia.imkit.ImTestSupport.peer(server, "zhangsan", "Zs123456", new java.util.concurrent.CopyOnWriteArrayList<>(), "pc");
			otherPc.sendPacket(new org.jivesoftware.smack.packet.Presence(org.jivesoftware.smack.packet.Presence.Type.available));
			pc = com.talrilia.imkit.ImTestSupport.peer(server, "lisi", "Ls123456", pcInbox, "pc");
			pc.sendPacket(new org.jivesoftware.smack.packet.Presence(org.jivesoftware.smack.packet.Presence.Type.available));
			com.talrilia.imkit.ImTestSupport.sendText(wangwu, me, false, "三点开会");
			com.talrilia.imkit.ImTestSupport.sendPicture(wangwu, "wangwu", "Ww123456", me, 0xFF3366CC);
			com.talrilia.imkit.ImTestSupport.sendText(zhangsan, me, false, "周报发我");
			java.util.function.Function<String, Long> pcGot = text -> pcInbox.stream().filter(m -> m.getBody().contains(text)).count();
			assertTrue("the PC client gets the texts", AppTestSupport.waitFor(() -> pcGot.apply("三点开会") == 1 && pcGot.apply("周报发我") == 1, 10));

			AppTestSupport.typeLogin(login.get(), "lisi", "Ls123456");
			MainActivity again = AppTestSupport.openStarted(MainActivity.class, 20).get();
			com.talrilia.imkit.widget.RoundNumber unread = again.findViewById(R.id.main_unread);
			AppTestSupport.waitFor(() -> "3".equals(unread.getMessage()), 20);
			assertEquals("the badge counts what came meanwhile", "3", unread.getMessage());
			android.view.View pcBar = AppTestSupport.findText(again.getWindow().getDecorView(), LanguageUtil.getText(again, "pc_login_bar"));
			assertTrue("电脑端已登录", AppTestSupport.waitFor(pcBar::isShown, 10));
			com.talrilia.imkit.ImTestSupport.openChatFromMessageTab(again, "周报发我").finish();
			ConversationActivity chat = com.talrilia.imkit.ImTestSupport.openChatFromMessageTab(again, "王五");
			com.talrilia.imkit.widget.adapter.MessageListAdapter list = com.talrilia.imkit.RongContext.getInstance().getMessageListAdapter();
			java.util.List<String> shown = new java.util.ArrayList<>();
			assertTrue(AppTestSupport.waitFor(() -> list.getCount() >= 4, 10));
			for (int i = 0; i < list.getCount(); i++) {
				io.rong.imlib.model.MessageContent c = list.getItem(i).getContent();
				shown.add(c instanceof com.talrilia.message.TextMessage ? ((com.talrilia.message.TextMessage) c).getContent() : c.getClass().getSimpleName());
			}
			assertEquals(java.util.Arrays.asList("在吗", "在的", "三点开会", "ImageMessage"), shown);
			assertEquals("no repeats on the PC client", java.util.Arrays.asList(1L, 1L), java.util.Arrays.asList(pcGot.apply("三点开会"), pcGot.apply("周报发我")));
			com.talrilia.imkit.ImTestSupport.bubbleOf(chat, list.getItem(3)).performClick();
			com.talrilia.imkit.activity.PicturePagerActivity pager = AppTestSupport.openStarted(com.talrilia.imkit.activity.PicturePagerActivity.class, 5).get();
			android.view.ViewGroup pages = pager.findViewById(R.id.viewpager);
			assertTrue("the picture opens", AppTestSupport.waitFor(() -> pages.getChildCount() > 0
					&& pages.getChildAt(0).findViewById(R.id.longImg).getVisibility() == android.view.View.VISIBLE, 10));
		} finally {
			wangwu.disconnect();
			zhangsan.disconnect();
			if (pc != null) {
				pc.disconnect();
			}
			if (otherPc != null) {
				otherPc.disconnect();
			}
		}
	}

	/**
	 * With the server's enable_sync and sync_url the contacts sync row fills the local store with
	 * the company's people, and the contacts tab then finds them there, not on the server; the clear row empties it.
	 */
	@Test
	public void contactsSyncFillsTheStoreThatTheContactsTabSearches() throws Exception {
		com.google.gson.JsonObject data = CompanyServer.loadData();
		data.getAsJsonArray("departments").get(2).getAsJsonObject().addProperty("name", "~`~`7 市场部`~`8 Marketing`~`~");
		data.getAsJsonArray("users").get(3).getAsJsonObject().addProperty("base_user_name", "~`~`7 王五`~`8 Wu Wang`~`~");
		CompanyServer server = AppTestSupport.startServer(data);
		MainActivity main = AppTestSupport.logInFromLauncher("zhangsan", "Zs123456").get();
		SettingActivity activity = AppTestSupport.openSettings(main);
		assertEquals(android.view.View.VISIBLE, activity.findViewById(R.id.no_push_layout).getVisibility());
		activity.findViewById(R.id.ll_sync_hrm).performClick();
		AppTestSupport.clickInDialog(LanguageUtil.getText(activity, "sure"));

		String synced = LanguageUtil.getText(activity, "synchronization_success");
		assertTrue(AppTestSupport.waitFor(() -> synced.equals(AppTestSupport.lastToast()), 15));
		assertTrue(weaver.fw.com.util.HrmUtil.getInstance().getWeaverUserInfo(activity, "7033").contains("Wu Wang"));
		assertTrue(weaver.fw.com.util.HrmUtil.getSyncHrmStamp().length() > 0);

		android.widget.LinearLayout bar = main.findViewById(R.id.main_tab_bar);
		bar.getChildAt(1).performClick();
		assertTrue(AppTestSupport.waitFor(() -> main.findViewById(R.id.contacts_search_entry) != null, 15));
		main.findViewById(R.id.contacts_search_entry).performClick();
		int asked = server.requestLog().size();
		((android.widget.EditText) main.findViewById(R.id.condition_text)).setText("王五");
		android.view.View results = main.findViewById(R.id.search_recyclerview);
		// the server's names in several languages (~`~`7 …`~`8 …`~`~) show in the phone's, English here
		assertTrue(AppTestSupport.waitFor(() -> AppTestSupport.findText(results, "Wu Wang") != null, 10));
		assertNotNull("the department too", AppTestSupport.findText(results, "Marketing 市场专员"));
		assertTrue(server.requestLog().subList(asked, server.requestLog().size())
				.stream().noneMatch(r -> r.contains("/api/user/client/list")));

		activity.findViewById(R.id.ll_clear_hrm).performClick();
		AppTestSupport.clickInDialog(LanguageUtil.getText(activity, "sure"));
		assertEquals(LanguageUtil.getText(activity, "clear_succes"), AppTestSupport.lastToast());
		assertEquals("", weaver.fw.com.util.HrmUtil.getSyncHrmStamp());
		server.stop();
	}

	/**
	 * A server whose settings turn the log report on (client_log_report_flag) shows the row that uploads
	 * the app's logs; the share row zips them and hands them to another app.
	 */
	@Test
	public void logsAreOfferedForUploadAndZippedForSharing() throws Exception {
		AppTestSupport.startServer();
		com.google.gson.JsonObject data = CompanyServer.loadData();
		data.getAsJsonObject("setting").getAsJsonObject("config_info").addProperty("client_log_report_flag", "1");
		CompanyServer logging = new CompanyServer(data);
		try {
			SettingActivity activity = AppTestSupport.openSettings(logInTo(logging));
			assertEquals(android.view.View.VISIBLE, activity.findViewById(R.id.ll_upload_log).getVisibility());

			java.io.File logs = new java.io.File(android.os.Environment.getExternalStorageDirectory(), "weaverlogcat7");
			assertTrue(logs.isDirectory() || logs.mkdirs());
			java.nio.file.Files.write(new java.io.File(logs, "run.log").toPath(), "started".getBytes());
			activity.findViewById(R.id.shareLogs).performClick();
			Intent next = AppTestSupport.nextStarted(10);
			assertNotNull(next);
			assertEquals(Intent.ACTION_VIEW, next.getAction());
			assertEquals(activity.getPackageName() + ".weaverlibrary.fileProvider", next.getData().getAuthority());
			String name = next.getData().getLastPathSegment();
			java.io.File dir = activity.getExternalCacheDir() != null ? activity.getExternalCacheDir() : activity.getCacheDir();
			try (java.util.zip.ZipInputStream zip = new java.util.zip.ZipInputStream(new java.io.FileInputStream(new java.io.File(dir, name)))) {
				assertEquals("run.log", zip.getNextEntry().getName());
			}
		} finally {
			logging.stop();
		}
	}

	/** With nothing newer on the server, the update row says so. */
	@Test
	public void checkForUpdateAsksTheCompanyServer() throws Exception {
		SettingActivity activity = settings();
		int asked = CompanyServer.shared().requestLog().size();
		activity.findViewById(R.id.ll_update).performClick();

		String noUpdate = LanguageUtil.getText(activity, "no_need_to_update");
		assertTrue(AppTestSupport.waitFor(() -> noUpdate.equals(AppTestSupport.lastToast()), 10));
		assertTrue(CompanyServer.shared().requestLog().subList(asked, CompanyServer.shared().requestLog().size())
				.stream().anyMatch(r -> r.contains("/client/updateCheck")));
	}

	/** A newer version on the server is offered on the main screen after the login, and by the update row. */
	@Test
	public void newerVersionIsOffered() throws Exception {
		AppTestSupport.startServer();
		com.google.gson.JsonObject data = CompanyServer.loadData();
		com.google.gson.JsonObject update = data.getAsJsonObject("update");
		update.addProperty("version", "99.0.0");
		update.addProperty("url", "${base}/app/app.apk");
		CompanyServer newer = new CompanyServer(data);
		try {
			MainActivity main = logInTo(newer);
			assertTrue(AppTestSupport.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("jayne") != null, 10));
			SettingActivity activity = AppTestSupport.openSettings(main);
			activity.findViewById(R.id.ll_update).performClick();
			assertTrue(AppTestSupport.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("jayne") != null, 10));
		} finally {
			newer.stop();
		}
	}

	@Test
	public void clearFileCacheAfterConfirming() throws Exception {
		SettingActivity activity = settings();
		java.io.File cached = new java.io.File(activity.getCacheDir(), "old.tmp");
		assertTrue(cached.createNewFile());
		activity.findViewById(R.id.ll_file_clear).performClick();
		AppTestSupport.clickInDialog(LanguageUtil.getText(activity, "sure"));

		assertEquals(LanguageUtil.getText(activity, "file_cache_cleared_successfully"), AppTestSupport.lastToast());
		assertTrue("the cache is emptied", !cached.exists());
	}

	@Test
	public void locationProviderChoiceIsSaved() throws Exception {
		SettingActivity activity = settings();
		activity.findViewById(R.id.location_setting).performClick();
		android.app.AlertDialog dialog = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(LanguageUtil.getText(activity, "googlemap"), dialog.getListView().getAdapter().getItem(1).toString());
		org.robolectric.Shadows.shadowOf(dialog).clickOnItem(1);

		assertEquals(2, WeaverApplication.mPref.getInt("locationSDK", 0));
	}

	@Test
	public void aboutShowsTheVersion() throws Exception {
		SettingActivity activity = settings();
		activity.findViewById(R.id.ll_about).performClick();
		SettingAboutActivity about = AppTestSupport.openStarted(SettingAboutActivity.class, 5).get();

		String version = about.getPackageManager().getPackageInfo(about.getPackageName(), 0).versionName;
		assertEquals(LanguageUtil.getText(about, "current_client_version") + version,
				((android.widget.TextView) about.findViewById(R.id.setAccount)).getText().toString());
	}

	@Test
	public void textSizeIsKeptForTheWholeApp() throws Exception {
		SettingActivity activity = settings();
		activity.findViewById(R.id.ll_change_textsize).performClick();
		SetTextSizeActivity size = AppTestSupport.openStarted(SetTextSizeActivity.class, 5).get();
		((android.widget.SeekBar) size.findViewById(R.id.text_size_seekbar)).setProgress(3);

		assertEquals(3, com.example.base.TextFontUtil.getCurrentIndex());
		assertEquals(1.2f, com.example.base.TextFontUtil.getFontScale(), 0.001f);
	}

	@Test
	public void notificationRowOpensTheSystemSettings() throws Exception {
		SettingActivity activity = settings();
		activity.findViewById(R.id.notification_setting).performClick();

		Intent next = AppTestSupport.nextStarted(5);
		assertEquals(android.provider.Settings.ACTION_APP_NOTIFICATION_SETTINGS, next.getAction());
		assertEquals(activity.getPackageName(), next.getStringExtra(android.provider.Settings.EXTRA_APP_PACKAGE));
	}

	@Test
	public void dingRowOpensTheDingCentre() throws Exception {
		settings().findViewById(R.id.ll_bida).performClick();
		assertNotNull(AppTestSupport.nextStartedOf(DingActivity.class, 5));
	}

	/** The account saved at login, its password kept encrypted, is offered for switching. */
	@Test
	public void switchAccountOffersTheSavedAccounts() throws Exception {
		AppTestSupport.startServer();
		org.robolectric.android.controller.ActivityController<LoginActivity> login = AppTestSupport.loginScreenFromLauncher();
		login.get().findViewById(R.id.save_password_layout).performClick();
		AppTestSupport.typeLogin(login.get(), "zhangsan", "Zs123456");
		MainActivity main = AppTestSupport.openStarted(MainActivity.class, 20).get();
		java.util.List<java.util.Map<String, String>> history = com.zalmevel.platform.sqlite.CommonSqlHelper.getHelper()
				.queryBySql(main, "select * from AcountHistory");
		assertEquals("zhangsan", history.get(0).get("kogh"));
		assertTrue("the saved password is not kept in clear", !"Zs123456".equals(history.get(0).get("ojgated")));

		AppTestSupport.openSettings(main).findViewById(R.id.ll_switch_account).performClick();
		SwitchAccountActivity accounts = AppTestSupport.openStarted(SwitchAccountActivity.class, 5).get();
		android.widget.ListView list = accounts.findViewById(R.id.simple_list);
		assertTrue(AppTestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0, 10));
		assertTrue("the current account is ticked", list.getAdapter().getItem(0).toString().startsWith("zhangsan ✓"));
		list.performItemClick(null, 0, 0);

		Intent server = AppTestSupport.nextStartedOf(ServerActivity.class, 5);
		assertNotNull(server);
		assertTrue(server.getBooleanExtra("isFromSwitchAccount", false));
		assertEquals("zhangsan", server.getStringExtra("name"));
		assertEquals("Zs123456", server.getStringExtra("password"));
	}
}

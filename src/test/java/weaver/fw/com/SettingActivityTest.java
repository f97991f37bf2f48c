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

/** Jobs 1.18, 1.19, 1.21, 5.5, 6.3, 6.4, 6.5, 6.6, 6.7, 6.8, 6.9: the rows of the settings screen. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = WeaverApplication.class)
public class SettingActivityTest {

	private SettingActivity open(String server) {
		Intent intent = new Intent();
		intent.putExtra("server", server);
		return Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
	}

	private String started(int seconds) throws Exception {
		Intent next = AppTestSupport.nextStarted(seconds);
		return next == null || next.getComponent() == null ? null : next.getComponent().getClassName();
	}

	@Test
	public void logoutEndsTheSessionAndOpensLogin() throws Exception {
		String server = AppTestSupport.startServer();
		String token = AppTestSupport.signIn("zhangsan", "Zs123456");
		SettingActivity activity = open(server);
		activity.findViewById(R.id.logout_layout).performClick();
		AppTestSupport.clickInDialog(LanguageUtil.getText(activity, "exit_account"));

		assertEquals(LoginActivity.class.getName(), started(15));
		assertNull("the server no longer knows the token", CompanyServer.shared().userOfToken(token));
		assertTrue(WeaverApplication.mPref.getBoolean("isLogOut", false));
	}

	/** Settings opened from the main screen's personal tab, after the login from the launcher. */
	private SettingActivity openFromMainScreen() throws Exception {
		AppTestSupport.startServer();
		MainActivity main = AppTestSupport.logInFromLauncher("zhangsan", "Zs123456").get();
		AppTestSupport.openMeTab(main);
		main.findViewById(R.id.my_setting_layout).performClick();
		return Robolectric.buildActivity(SettingActivity.class, AppTestSupport.nextStartedOf(SettingActivity.class, 5)).setup().get();
	}

	/**
	 * Jobs 5.5, 6.6: with the server's enable_sync and sync_url the contacts sync row fills the local
	 * store with the company's people, and the contacts tab then finds them there, not on the server.
	 */
	@Test
	public void contactsSyncFillsTheStoreThatTheContactsTabSearches() throws Exception {
		AppTestSupport.startServer();
		MainActivity main = AppTestSupport.logInFromLauncher("zhangsan", "Zs123456").get();
		AppTestSupport.openMeTab(main);
		main.findViewById(R.id.my_setting_layout).performClick();
		SettingActivity activity = Robolectric.buildActivity(SettingActivity.class, AppTestSupport.nextStartedOf(SettingActivity.class, 5)).setup().get();
		assertEquals(android.view.View.VISIBLE, activity.findViewById(R.id.no_push_layout).getVisibility());
		activity.findViewById(R.id.ll_sync_hrm).performClick();
		AppTestSupport.clickInDialog(LanguageUtil.getText(activity, "sure"));

		String synced = LanguageUtil.getText(activity, "synchronization_success");
		assertTrue(AppTestSupport.waitFor(() -> synced.equals(AppTestSupport.lastToast()), 15));
		assertTrue(weaver.fw.com.util.HrmUtil.getInstance().getWeaverUserInfo(activity, "7033").contains("王五"));

		android.widget.LinearLayout bar = main.findViewById(R.id.main_tab_bar);
		bar.getChildAt(1).performClick();
		assertTrue(AppTestSupport.waitFor(() -> main.findViewById(R.id.contacts_search_entry) != null, 15));
		main.findViewById(R.id.contacts_search_entry).performClick();
		int asked = CompanyServer.shared().requestLog().size();
		((android.widget.EditText) main.findViewById(R.id.condition_text)).setText("王五");
		android.view.View results = main.findViewById(R.id.search_recyclerview);
		assertTrue(AppTestSupport.waitFor(() -> AppTestSupport.findText(results, "王五") != null, 10));
		assertTrue(CompanyServer.shared().requestLog().subList(asked, CompanyServer.shared().requestLog().size())
				.stream().noneMatch(r -> r.contains("/api/user/client/list")));
	}

	/** Job 6.4: a server whose settings turn the log report on (client_log_report_flag) shows the row that uploads the app's logs. */
	@Test
	public void serverTurnsOnTheLogUploadRow() throws Exception {
		AppTestSupport.startServer();
		com.google.gson.JsonObject data = CompanyServer.loadData();
		data.getAsJsonObject("setting").getAsJsonObject("config_info").addProperty("client_log_report_flag", "1");
		CompanyServer logging = new CompanyServer(data);
		WeaverApplication.application.setServerAddress(logging.startServer() + "/emp");
		try {
			MainActivity main = AppTestSupport.logInFromLauncher("zhangsan", "Zs123456").get();
			AppTestSupport.openMeTab(main);
			main.findViewById(R.id.my_setting_layout).performClick();
			SettingActivity activity = Robolectric.buildActivity(SettingActivity.class, AppTestSupport.nextStartedOf(SettingActivity.class, 5)).setup().get();
			assertEquals(android.view.View.VISIBLE, activity.findViewById(R.id.ll_upload_log).getVisibility());
		} finally {
			logging.stop();
		}
	}

	@Test
	public void checkForUpdateAsksTheCompanyServer() throws Exception {
		String server = AppTestSupport.startServer();
		AppTestSupport.signIn("zhangsan", "Zs123456");
		WeaverApplication.config.update_check_android = true;
		SettingActivity activity = open(server);
		activity.findViewById(R.id.ll_update).performClick();

		String noUpdate = LanguageUtil.getText(activity, "no_need_to_update");
		assertTrue(AppTestSupport.waitFor(() -> noUpdate.equals(AppTestSupport.lastToast()), 10));
		assertTrue(CompanyServer.shared().requestLog().stream().anyMatch(r -> r.contains("/client/updateCheck")));
	}

	@Test
	public void newerVersionIsOffered() throws Exception {
		AppTestSupport.startServer();
		com.google.gson.JsonObject data = CompanyServer.loadData();
		com.google.gson.JsonObject update = data.getAsJsonObject("update");
		update.addProperty("version", "99.0.0");
		update.addProperty("url", "${base}/app/emobile.apk");
		CompanyServer newer = new CompanyServer(data);
		String server = newer.startServer() + "/emp";
		try {
			WeaverApplication.application.setServerAddress(server);
			AppTestSupport.signIn("zhangsan", "Zs123456");
			WeaverApplication.config.update_check_android = true;
			SettingActivity activity = open(server);
			activity.findViewById(R.id.ll_update).performClick();

			assertTrue(AppTestSupport.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("jayne") != null, 10));
		} finally {
			newer.stop();
		}
	}

	@Test
	public void clearFileCacheAfterConfirming() throws Exception {
		String server = AppTestSupport.startServer();
		AppTestSupport.signIn("zhangsan", "Zs123456");
		SettingActivity activity = open(server);
		java.io.File cached = new java.io.File(activity.getCacheDir(), "old.tmp");
		assertTrue(cached.createNewFile());
		activity.findViewById(R.id.ll_file_clear).performClick();
		AppTestSupport.clickInDialog(LanguageUtil.getText(activity, "sure"));

		assertEquals(LanguageUtil.getText(activity, "file_cache_cleared_successfully"), AppTestSupport.lastToast());
		assertTrue("the cache is emptied", !cached.exists());
	}

	@Test
	public void clearLocalHrmData() throws Exception {
		String server = AppTestSupport.startServer();
		AppTestSupport.signIn("zhangsan", "Zs123456");
		weaver.fw.com.util.HrmUtil.saveSyncHrmStamp("1700000000");
		// the HRM rows are there only when the organisation data is kept on the device
		WeaverApplication.config.enable_sync = true;
		SettingActivity activity = open(server);
		activity.findViewById(R.id.ll_clear_hrm).performClick();
		AppTestSupport.clickInDialog(LanguageUtil.getText(activity, "sure"));

		assertEquals(LanguageUtil.getText(activity, "clear_succes"), AppTestSupport.lastToast());
		assertEquals("", weaver.fw.com.util.HrmUtil.getSyncHrmStamp());
	}

	@Test
	public void locationProviderChoiceIsSaved() throws Exception {
		String server = AppTestSupport.startServer();
		AppTestSupport.signIn("zhangsan", "Zs123456");
		SettingActivity activity = open(server);
		activity.findViewById(R.id.location_setting).performClick();
		android.app.AlertDialog dialog = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(LanguageUtil.getText(activity, "googlemap"), dialog.getListView().getAdapter().getItem(1).toString());
		org.robolectric.Shadows.shadowOf(dialog).clickOnItem(1);

		assertEquals(2, WeaverApplication.mPref.getInt("locationSDK", 0));
	}

	@Test
	public void aboutShowsTheVersion() throws Exception {
		String server = AppTestSupport.startServer();
		AppTestSupport.signIn("zhangsan", "Zs123456");
		SettingActivity activity = open(server);
		activity.findViewById(R.id.ll_about).performClick();
		Intent next = AppTestSupport.nextStarted(5);
		assertEquals(SettingAboutActivity.class.getName(), next.getComponent().getClassName());
		SettingAboutActivity about = Robolectric.buildActivity(SettingAboutActivity.class, next).setup().get();

		String version = about.getPackageManager().getPackageInfo(about.getPackageName(), 0).versionName;
		assertEquals(LanguageUtil.getText(about, "current_client_version") + version,
				((android.widget.TextView) about.findViewById(R.id.setAccount)).getText().toString());
	}

	@Test
	public void textSizeIsKeptForTheWholeApp() throws Exception {
		String server = AppTestSupport.startServer();
		AppTestSupport.signIn("zhangsan", "Zs123456");
		SettingActivity activity = open(server);
		activity.findViewById(R.id.ll_change_textsize).performClick();
		Intent next = AppTestSupport.nextStarted(5);
		assertEquals(SetTextSizeActivity.class.getName(), next.getComponent().getClassName());
		SetTextSizeActivity size = Robolectric.buildActivity(SetTextSizeActivity.class, next).setup().get();
		((android.widget.SeekBar) size.findViewById(R.id.text_size_seekbar)).setProgress(3);

		assertEquals(3, com.example.base.TextFontUtil.getCurrentIndex());
		assertEquals(1.2f, com.example.base.TextFontUtil.getFontScale(), 0.001f);
	}

	@Test
	public void logsAreZippedAndHandedToAnotherApp() throws Exception {
		String server = AppTestSupport.startServer();
		AppTestSupport.signIn("zhangsan", "Zs123456");
		java.io.File logs = new java.io.File(android.os.Environment.getExternalStorageDirectory(), "weaverlogcat7");
		assertTrue(logs.isDirectory() || logs.mkdirs());
		java.nio.file.Files.write(new java.io.File(logs, "run.log").toPath(), "started".getBytes());
		SettingActivity activity = open(server);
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
	}

	@Test
	public void notificationRowOpensTheSystemSettings() throws Exception {
		String server = AppTestSupport.startServer();
		AppTestSupport.signIn("zhangsan", "Zs123456");
		SettingActivity activity = open(server);
		activity.findViewById(R.id.notification_setting).performClick();

		Intent next = AppTestSupport.nextStarted(5);
		assertEquals(android.provider.Settings.ACTION_APP_NOTIFICATION_SETTINGS, next.getAction());
		assertEquals(activity.getPackageName(), next.getStringExtra(android.provider.Settings.EXTRA_APP_PACKAGE));
	}

	@Test
	public void dingRowOpensTheDingCentre() throws Exception {
		String server = AppTestSupport.startServer();
		AppTestSupport.signIn("zhangsan", "Zs123456");
		SettingActivity activity = open(server);
		activity.findViewById(R.id.ll_bida).performClick();
		assertEquals(DingActivity.class.getName(), started(5));
	}

	/** Jobs 1.19 and 15.8: the account saved at login, its password kept encrypted, is offered for switching. */
	@Test
	public void switchAccountOffersTheSavedAccounts() throws Exception {
		String server = AppTestSupport.startServer();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent().putExtra("server", server)).setup().get();
		login.findViewById(R.id.save_password_layout).performClick();
		((android.widget.EditText) login.findViewById(R.id.et_username)).setText("zhangsan");
		((android.widget.EditText) login.findViewById(R.id.et_userpassword)).setText("Zs123456");
		if (login.findViewById(R.id.agress_tip_layout).getVisibility() == android.view.View.VISIBLE) {
			login.findViewById(R.id.agress_tip_image).performClick();
		}
		login.findViewById(R.id.btn_login).performClick();
		assertEquals(MainActivity.class.getName(), started(20));
		java.util.List<java.util.Map<String, String>> history = com.zalmevel.platform.sqlite.CommonSqlHelper.getHelper()
				.queryBySql(login, "select * from AcountHistory");
		assertEquals("zhangsan", history.get(0).get("kogh"));
		assertTrue("the saved password is not kept in clear", !"Zs123456".equals(history.get(0).get("ojgated")));

		SettingActivity activity = open(server);
		activity.findViewById(R.id.ll_switch_account).performClick();
		Intent next = AppTestSupport.nextStarted(5);
		assertEquals(SwitchAccountActivity.class.getName(), next.getComponent().getClassName());
		SwitchAccountActivity accounts = Robolectric.buildActivity(SwitchAccountActivity.class, next).setup().get();
		android.widget.ListView list = accounts.findViewById(R.id.simple_list);
		assertTrue(AppTestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0, 10));
		assertTrue("the current account is ticked", list.getAdapter().getItem(0).toString().startsWith("zhangsan ✓"));
		list.performItemClick(null, 0, 0);

		Intent server2 = AppTestSupport.nextStarted(5);
		assertEquals(ServerActivity.class.getName(), server2.getComponent().getClassName());
		assertTrue(server2.getBooleanExtra("isFromSwitchAccount", false));
		assertEquals("zhangsan", server2.getStringExtra("name"));
		assertEquals("Zs123456", server2.getStringExtra("password"));
	}
}

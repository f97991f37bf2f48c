package weaver.fw.com;

import android.content.Intent;
import android.net.Uri;

import com.google.gson.JsonObject;
import com.zalmevel.platform.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import weaver.fw.com.server.CompanyServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The routes the splash takes besides the login screen. The links are
 * the outside starts of the launcher screen (ACTION_VIEW with the link as data, as another app or the
 * browser hands it); the manifest gives no scheme, so the links carry the test's own.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = WeaverApplication.class)
public class WelcomeRoutesTest {

	private Intent launch(Uri data) throws Exception {
		Intent intent = new Intent(Intent.ACTION_VIEW, data);
		Robolectric.buildActivity(WelcomeActivity.class, intent).setup();
		return AppTestSupport.nextStarted(20);
	}

	/** Launches and waits for the given screen. */
	private Intent launchTo(Uri data, Class<?> screen) throws Exception {
		Robolectric.buildActivity(WelcomeActivity.class, new Intent(Intent.ACTION_VIEW, data)).setup();
		return AppTestSupport.nextStartedOf(screen, 20);
	}

	/** Logs in from the launcher, leaves the app (its main screen closes), then starts it from the launcher again. */
	private static void relaunchAfterLogin(boolean faceCheck) throws Exception {
		AppTestSupport.logInFromLauncher("zhangsan", "Zs123456").pause().stop().destroy();
		// the face check on wake: nothing in the tree turns it on (SettingActivity only turns it off), it is the missing face setting's switch
		WeaverApplication.mPref.edit().putBoolean(com.zalmevel.platform.util.ActivityUtil.getServerAndUserString() + "isOpenFace", faceCheck).commit();
		Robolectric.buildActivity(WelcomeActivity.class).setup();
	}

	/** As a new process of the app starts: no message service yet (a login screen makes one) and no connection to the message server. */
	private static void newProcess() throws Exception {
		com.zalmevel.platform.xmpp.XmppConnection.closeConnection();
		java.lang.reflect.Field service = com.zalmevel.platform.xmpp.MessageService.class.getDeclaredField("instance");
		service.setAccessible(true);
		service.set(null, null);
	}

	/** The main screen that a start opened (the Intent), set up as the system shows it; fails unless its IM connects. */
	private static MainActivity openMain(Intent next) throws Exception {
		long connects = AppTestSupport.imConnects();
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		assertTrue("the IM connects", AppTestSupport.waitFor(() -> AppTestSupport.imConnects() > connects, 10));
		return main;
	}

	/** The saved session in a new process, where no login screen ran: the main screen's IM connects, and a text that came meanwhile shows once, with the badge. */
	@Test
	public void relaunchWhileLoggedInGoesStraightToMain() throws Exception {
		MainActivity first = com.talrilia.imkit.ImTestSupport.launchAndLogIn("zhangsan", "Zs123456");
		String server = WeaverApplication.application.getServerAddress();
		String me = io.rong.imlib.RongIMClient.getInstance().getCurrentUserId();
		android.app.Instrumentation system = androidx.test.platform.app.InstrumentationRegistry.getInstrumentation();
		system.callActivityOnPause(first);
		system.callActivityOnStop(first);
		system.callActivityOnDestroy(first);
		newProcess();
		com.zalmevel.platform.xmpp.server.MessageServer messages = com.zalmevel.platform.xmpp.server.MessageServer.start();
		assertTrue("the old process's client is gone", AppTestSupport.waitFor(() -> !messages.isOnline(me), 10));
		org.jivesoftware.smack.tcp.XMPPTCPConnection wangwu = com.talrilia.imkit.ImTestSupport.peer(messages, "wangwu", "Ww123456",
				new java.util.concurrent.CopyOnWriteArrayList<>());
		try {
			com.talrilia.imkit.ImTestSupport.sendText(wangwu, me, false, "在吗");
			Robolectric.buildActivity(WelcomeActivity.class).setup();
			Intent next = AppTestSupport.nextStarted(20);
			assertNotNull("a screen opens", next);
			assertEquals("no login this time", MainActivity.class.getName(), next.getComponent().getClassName());
			assertEquals(server, next.getStringExtra("server"));
			MainActivity main = openMain(next);
			com.talrilia.imkit.widget.RoundNumber badge = main.findViewById(weaver.fw.com.weaverlibrary.R.id.main_unread);
			assertTrue("the badge counts 王五's text once", AppTestSupport.waitFor(() -> "1".equals(badge.getMessage()), 20));
			com.talrilia.imkit.ImTestSupport.openChatFromMessageTab(main, "在吗");
			com.talrilia.imkit.widget.adapter.MessageListAdapter chat = com.talrilia.imkit.RongContext.getInstance().getMessageListAdapter();
			assertTrue(AppTestSupport.waitFor(() -> chat.getCount() > 0, 10));
			assertEquals("the chat shows it once", 1, chat.getCount());
		} finally {
			wangwu.disconnect();
		}
	}

	/** With the face check switched on, the saved session still needs a face; without a face licence it stays shut. */
	@Test
	public void faceCheckOnWakeIsNotSkipped() throws Exception {
		AppTestSupport.startServer();
		org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
		relaunchAfterLogin(true);
		assertNull("no main screen without the face check", AppTestSupport.nextStartedOf(MainActivity.class, 10));
		assertTrue(AppTestSupport.lastToast(), AppTestSupport.lastToast() != null && AppTestSupport.lastToast().matches(".*,\\d+"));
	}

	/**
	 * The link starts a new process and signs 张三 in; he logs out. 王五 had written to 何安 before 何安 ever logged in here. 何安 then signs in by
	 * his SSO link: his pull starts from his own stamp, not from 张三's, so 王五's text shows.
	 */
	@Test
	public void ssoKeyLinkSignsInAndOpensMain() throws Exception {
		JsonObject data = CompanyServer.loadData();
		data.getAsJsonObject("sso_keys").addProperty("sso-hean", "7063");
		CompanyServer company = AppTestSupport.startServer(data);
		company.addUser("7063", "hean", "Ha123456", "何安", "13800000063", "d1", "corp1");
		com.zalmevel.platform.xmpp.server.MessageServer im = com.talrilia.imkit.ImTestSupport.startMessageServer();
		String server = WeaverApplication.application.getServerAddress();
		String hean = com.talrilia.imkit.ImTestSupport.imUser("hean", "Ha123456")[0];
		org.jivesoftware.smack.tcp.XMPPTCPConnection wangwu = com.talrilia.imkit.ImTestSupport.peer(im, "wangwu", "Ww123456", new java.util.ArrayList<>());
		try {
			com.talrilia.imkit.ImTestSupport.sendText(wangwu, hean, false, "明早九点到");
			newProcess();
			MainActivity main = ssoLink(server, "sso-zhangsan");
			assertEquals("7031", WeaverApplication.application.getBaseUserId());
			String zhangsan = com.talrilia.imkit.ImTestSupport.imUser("zhangsan", "Zs123456")[0];
			assertTrue(AppTestSupport.waitFor(() -> im.isOnline(zhangsan), 20));
			AppTestSupport.openSettings(main).findViewById(weaver.fw.com.weaverlibrary.R.id.logout_layout).performClick();
			AppTestSupport.clickInDialog(weaver.fw.com.util.LanguageUtil.getText(main, "exit_account"));
			AppTestSupport.openStarted(LoginActivity.class, 15);
			assertTrue(AppTestSupport.waitFor(() -> !im.isOnline(zhangsan), 10));

			MainActivity his = ssoLink(server, "sso-hean");
			assertEquals("7063", WeaverApplication.application.getBaseUserId());
			((android.widget.LinearLayout) his.findViewById(weaver.fw.com.weaverlibrary.R.id.main_tab_bar)).getChildAt(0).performClick();
			assertTrue("何安's message tab shows 王五's text", AppTestSupport.waitFor(() -> AppTestSupport.findText(
					his.findViewById(weaver.fw.com.weaverlibrary.R.id.conversationlist), "明早九点到") != null, 20));
		} finally {
			wangwu.disconnect();
			company.stop();
		}
	}

	/** The SSO link with the key, from outside to the launcher screen; the main screen it opens, once its IM has connected. */
	private static MainActivity ssoLink(String server, String key) throws Exception {
		Robolectric.buildActivity(WelcomeActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("emobile7://open?identity=ssologin&ssokey="
				+ key + "&baseUrl=" + Uri.encode(server.replace("/emp", ""))))).setup();
		MainActivity main = AppTestSupport.openStarted(MainActivity.class, 20).get();
		// the link checks the server twice (on the link, and again after the saved-session check): let the second finish here
		AppTestSupport.waitFor(() -> AppTestSupport.nextStarted(0) != null, 5);
		return main;
	}

	/** The SSO link without a base address signs in on the saved server; no server screen comes between. */
	@Test
	public void ssoLinkWithoutBaseUsesTheSavedServer() throws Exception {
		AppTestSupport.startServer();
		Intent next = launch(Uri.parse("emobile7://open?identity=ssologin&ssokey=sso-zhangsan"));
		while (next != null && !MainActivity.class.getName().equals(next.getComponent().getClassName())) {
			assertTrue(AppTestSupport.lastToast(), !ServerActivity.class.getName().equals(next.getComponent().getClassName()));
			next = AppTestSupport.nextStarted(20);
		}
		assertNotNull("the main screen opens", next);
		assertEquals("7031", WeaverApplication.application.getBaseUserId());
	}

	@Test
	public void unknownSsoKeySignsNobodyIn() throws Exception {
		String server = AppTestSupport.startServer();
		Intent next = launch(Uri.parse("emobile7://open?identity=ssologin&ssokey=forged&baseUrl="
				+ Uri.encode(server.replace("/emp", ""))));
		assertTrue("no main screen", next == null || !MainActivity.class.getName().equals(next.getComponent().getClassName()));
		// the server's settings are kept for the login screen, but no session
		weaver.fw.com.bean.Config saved = (weaver.fw.com.bean.Config) weaver.fw.com.util.ObjectToFile.readObject(WeaverApplication.application, "config", null);
		assertTrue("no session is saved", saved == null || saved.msg_token == null);
	}

	@Test
	public void linkOpensInTheBrowser() throws Exception {
		String server = AppTestSupport.startServer();
		String page = server.replace("/emp", "") + "/notice/index.html";
		Intent next = launchTo(Uri.parse("emobile7://open?identity=link&url=" + Uri.encode(page)), WebViewActivity.class);
		assertNotNull("the page opens", next);
		assertEquals(page, next.getStringExtra("url"));
	}

	@Test
	public void customLoginPageReplacesTheNativeLogin() throws Exception {
		AppTestSupport.startServer();
		JsonObject data = CompanyServer.loadData();
		data.getAsJsonObject("setting").getAsJsonObject("setting_info").getAsJsonObject("login_info")
				.addProperty("custom_login_page", "${base}/help/index.html");
		CompanyServer custom = new CompanyServer(data);
		String base = custom.startServer();
		try {
			WeaverApplication.application.setServerAddress(base + "/emp");
			Intent next = launchTo(null, WebViewActivity.class);
			assertNotNull("the custom login page opens", next);
			assertEquals(base + "/help/index.html", next.getStringExtra("url"));
		} finally {
			custom.stop();
		}
	}
}

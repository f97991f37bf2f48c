package weaver.fw.com;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.zalmevel.platform.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import weaver.fw.com.server.CompanyServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * A third party's sign-in token handed to the launcher screen, a device that must be
 * bound, an app that may not be used, a network that goes through a proxy.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = WeaverApplication.class)
public class LoginRoutesTest {

	/** Another app starts the client's launcher screen with the user, its token and the server (without /emp), as WelcomeActivity reads them. */
	private static Intent fromThirdParty(String server, String loginid, String token) {
		return new Intent().putExtra("server", server.replace("/emp", "")).putExtra("loginid", loginid)
				.putExtra("loginTokenFromThird", token).putExtra("timestamp", "1700000000000");
	}

	@Test
	public void thirdPartyTokenSignsInOnlyWhenTheServerHoldsIt() throws Exception {
		String server = AppTestSupport.startServer();
		Robolectric.buildActivity(WelcomeActivity.class, fromThirdParty(server, "zhangsan", "token-from-another-app")).setup();
		AppTestSupport.openStarted(LoginActivity.class, 20).get();
		assertTrue(AppTestSupport.waitFor(() -> "第三方登录凭证无效".equals(AppTestSupport.lastToast()), 15));
		assertEquals("", WeaverApplication.application.getBaseUserId());

		// the token that the data's third_login_tokens holds for lisi
		Robolectric.buildActivity(WelcomeActivity.class, fromThirdParty(server, "lisi", "sso-7f3a9c")).setup();
		AppTestSupport.openStarted(LoginActivity.class, 20).get();
		assertNotNull(AppTestSupport.nextStartedOf(MainActivity.class, 15));
		assertEquals("lisi", WeaverApplication.config.contacts.loginId);
	}

	/** The server's login answer sends an unbound device to its binding page, and a blocked app gets the download notice; neither logs in. */
	@Test
	public void unboundDeviceOpensTheBindingPageAndABlockedAppTheNotice() throws Exception {
		String server = AppTestSupport.startServer();
		CompanyServer.shared().addUser("u73", "bind73", "Bd123456", "绑定", "13800000073", "d1", "corp1")
				.addProperty("bind_page", "/device/bind.html");
		CompanyServer.shared().addUser("u74", "block74", "Bk123456", "受限", "13800000074", "d1", "corp1")
				.addProperty("app_blocked", "1");
		LoginActivity login = AppTestSupport.loginScreenFromLauncher().get();
		AppTestSupport.typeLogin(login, "bind73", "Bd123456");

		Intent next = AppTestSupport.nextStarted(15);
		assertNotNull("the binding page opens", next);
		assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(server.replace("/emp", "") + "/device/bind.html?loginid=bind73", next.getStringExtra("url"));
		assertEquals("", WeaverApplication.application.getBaseUserId());

		AppTestSupport.typeLogin(login, "block74", "Bk123456");
		assertTrue(AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && AppTestSupport.findText(
				ShadowDialog.getLatestDialog().getWindow().getDecorView(), "系统限制此App不能登录使用") != null, 15));
		assertEquals("", WeaverApplication.application.getBaseUserId());
	}

	/** With the server's proxyControl "2", no login while the network goes through a proxy. */
	@Test
	public void proxiedNetworkMayNotLogIn() throws Exception {
		AppTestSupport.startServer();
		JsonObject data = CompanyServer.loadData();
		data.getAsJsonObject("setting").getAsJsonObject("config_info").addProperty("proxyControl", "2");
		CompanyServer strict = new CompanyServer(data);
		try {
			WeaverApplication.application.setServerAddress(strict.startServer() + "/emp");
			android.net.ConnectivityManager cm = (android.net.ConnectivityManager) org.robolectric.RuntimeEnvironment.getApplication()
					.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
			org.robolectric.Shadows.shadowOf(cm).setProxyForNetwork(null, android.net.ProxyInfo.buildDirectProxy("10.1.2.3", 8888));
			LoginActivity login = AppTestSupport.loginScreenFromLauncher().get();
			assertEquals("2", WeaverApplication.config.proxyControl);
			AppTestSupport.typeLogin(login, "zhangsan", "Zs123456");

			String forbid = weaver.fw.com.util.LanguageUtil.getText(login, "proxy_forbid");
			assertNotNull(AppTestSupport.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), forbid));
			assertNull(AppTestSupport.nextStartedOf(MainActivity.class, 2));
			assertEquals("", WeaverApplication.application.getBaseUserId());
		} finally {
			strict.stop();
		}
	}
}

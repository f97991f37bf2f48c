package weaver.fw.com;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.zalmevel.platform.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import weaver.fw.com.server.CompanyServer;
import weaver.fw.com.weaverlibrary.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Jobs 1.12, 1.17 and 15.7: a third party's sign-in token, a device that must be bound, an app that may not be used. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = WeaverApplication.class)
public class LoginRoutesTest {

	private LoginActivity login(String server, String user, String password) {
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, new Intent().putExtra("server", server)).setup().get();
		((EditText) activity.findViewById(R.id.et_username)).setText(user);
		((EditText) activity.findViewById(R.id.et_userpassword)).setText(password);
		if (activity.findViewById(R.id.agress_tip_layout).getVisibility() == View.VISIBLE) {
			activity.findViewById(R.id.agress_tip_image).performClick();
		}
		activity.findViewById(R.id.btn_login).performClick();
		return activity;
	}

	@Test
	public void thirdPartyTokenSignsInOnlyWhenTheServerHoldsIt() throws Exception {
		String server = AppTestSupport.startServer();
		Intent intent = new Intent().putExtra("server", server).putExtra("loginid", "zhangsan")
				.putExtra("loginTokenFromThird", "token-from-another-app").putExtra("timestamp", "1700000000000");
		Robolectric.buildActivity(LoginActivity.class, intent).setup();

		assertTrue(AppTestSupport.waitFor(() -> "第三方登录凭证无效".equals(AppTestSupport.lastToast()), 15));
		assertEquals("", WeaverApplication.application.getBaseUserId());

		// the token that the data's third_login_tokens holds for lisi
		intent = new Intent().putExtra("server", server).putExtra("loginid", "lisi")
				.putExtra("loginTokenFromThird", "sso-7f3a9c").putExtra("timestamp", "1700000000000");
		Robolectric.buildActivity(LoginActivity.class, intent).setup();
		assertNotNull(AppTestSupport.nextStartedOf(MainActivity.class, 15));
		assertEquals("lisi", WeaverApplication.config.contacts.loginId);
	}

	@Test
	public void unboundDeviceOpensTheBindingPage() throws Exception {
		String server = AppTestSupport.startServer();
		JsonObject user = CompanyServer.shared().addUser("u73", "bind73", "Bd123456", "绑定", "13800000073", "d1", "corp1");
		user.addProperty("bind_page", "/device/bind.html");
		login(server, "bind73", "Bd123456");

		Intent next = AppTestSupport.nextStarted(15);
		assertNotNull("the binding page opens", next);
		assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(server.replace("/emp", "") + "/device/bind.html?loginid=bind73", next.getStringExtra("url"));
		assertEquals("", WeaverApplication.application.getBaseUserId());
	}

	@Test
	public void blockedAppShowsTheDownloadNotice() throws Exception {
		String server = AppTestSupport.startServer();
		JsonObject user = CompanyServer.shared().addUser("u74", "block74", "Bk123456", "受限", "13800000074", "d1", "corp1");
		user.addProperty("app_blocked", "1");
		login(server, "block74", "Bk123456");

		assertTrue(AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && AppTestSupport.findText(
				ShadowDialog.getLatestDialog().getWindow().getDecorView(), "系统限制此App不能登录使用") != null, 15));
		assertEquals("", WeaverApplication.application.getBaseUserId());
	}

	/** Job 15.7: with the server's proxyControl "2", no login while the network goes through a proxy. */
	@Test
	public void proxiedNetworkMayNotLogIn() throws Exception {
		AppTestSupport.startServer();
		JsonObject data = CompanyServer.loadData();
		data.getAsJsonObject("setting").getAsJsonObject("config_info").addProperty("proxyControl", "2");
		CompanyServer strict = new CompanyServer(data);
		String server = strict.startServer() + "/emp";
		try {
			WeaverApplication.application.setServerAddress(server);
			android.net.ConnectivityManager cm = (android.net.ConnectivityManager) org.robolectric.RuntimeEnvironment.getApplication()
					.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
			org.robolectric.Shadows.shadowOf(cm).setProxyForNetwork(null, android.net.ProxyInfo.buildDirectProxy("10.1.2.3", 8888));
			LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, new Intent().putExtra("server", server)).setup().get();
			assertTrue(AppTestSupport.waitFor(() -> "2".equals(WeaverApplication.config.proxyControl), 10));
			((EditText) activity.findViewById(R.id.et_username)).setText("zhangsan");
			((EditText) activity.findViewById(R.id.et_userpassword)).setText("Zs123456");
			if (activity.findViewById(R.id.agress_tip_layout).getVisibility() == View.VISIBLE) {
				activity.findViewById(R.id.agress_tip_image).performClick();
			}
			activity.findViewById(R.id.btn_login).performClick();

			String forbid = weaver.fw.com.util.LanguageUtil.getText(activity, "proxy_forbid");
			assertNotNull(AppTestSupport.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), forbid));
			AppTestSupport.waitFor(() -> false, 2);
			assertEquals("", WeaverApplication.application.getBaseUserId());
		} finally {
			strict.stop();
		}
	}
}

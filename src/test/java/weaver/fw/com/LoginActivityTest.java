package weaver.fw.com;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import weaver.fw.com.bean.Config;
import weaver.fw.com.util.ObjectToFile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/**
 * From the launcher the splash checks the saved server and opens the login screen;
 * the account and password typed there log in and open the main screen; a wrong password keeps the screen.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = WeaverApplication.class)
public class LoginActivityTest {

	@Test
	public void rightPasswordSavesTheSessionAndOpensMain() throws Exception {
		String server = AppTestSupport.startServer();
		MainActivity main = AppTestSupport.logInFromLauncher("zhangsan", "Zs123456").get();

		assertNotNull("the splash read the server's login settings", WeaverApplication.settingInfo.getLogin_info());
		assertEquals(server, main.getIntent().getStringExtra("server"));
		assertEquals("7031", WeaverApplication.application.getBaseUserId());
		Config saved = (Config) ObjectToFile.readObject(main, "config", null);
		assertNotNull("the session is saved for the next start", saved);
		assertEquals("7031", saved.contacts.userId);
	}

	@Test
	public void privacySettingsWithoutEnableLoginStillLogIn() throws Exception {
		com.google.gson.JsonObject data = weaver.fw.com.server.CompanyServer.loadData();
		data.getAsJsonObject("setting").getAsJsonObject("privacy_info").remove("enable_login");
		weaver.fw.com.server.CompanyServer server = AppTestSupport.startServer(data);
		try {
			AppTestSupport.logInFromLauncher("zhangsan", "Zs123456");
			assertEquals("7031", WeaverApplication.application.getBaseUserId());
		} finally {
			server.stop();
		}
	}

	@Test
	public void wrongPasswordStaysOnLogin() throws Exception {
		AppTestSupport.startServer();
		LoginActivity login = AppTestSupport.loginScreenFromLauncher().get();
		AppTestSupport.typeLogin(login, "zhangsan", "wrong-password");

		assertNull(AppTestSupport.nextStartedOf(MainActivity.class, 10));
		assertFalse(login.isFinishing());
		assertEquals("", WeaverApplication.application.getBaseUserId());
	}
}

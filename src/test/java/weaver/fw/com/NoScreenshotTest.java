package weaver.fw.com;

import android.view.WindowManager;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import weaver.fw.com.server.CompanyServer;

import static org.junit.Assert.assertTrue;

/** A company server whose settings forbid screenshots (config_info and_no_screenshot) gets secure screens from the launcher on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = WeaverApplication.class)
public class NoScreenshotTest {

	@Test
	public void serverForbiddingScreenshotsSecuresTheLoginAndMainScreens() throws Exception {
		AppTestSupport.startServer();
		JsonObject data = CompanyServer.loadData();
		data.getAsJsonObject("setting").getAsJsonObject("config_info").addProperty("and_no_screenshot", "1");
		CompanyServer strict = new CompanyServer(data);
		String address = strict.startServer();
		try {
			// the app whose server is that company's, started from the launcher
			WeaverApplication.application.setServerAddress(address + "/emp");
			LoginActivity login = AppTestSupport.loginScreenFromLauncher().get();
			assertTrue("screenshots and recording are blocked", AppTestSupport.waitFor(
					() -> (login.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0, 10));
			// and on the main screen the login opens (消息, 通讯录 and the app tabs)
			AppTestSupport.typeLogin(login, "zhangsan", "Zs123456");
			MainActivity main = AppTestSupport.openStarted(MainActivity.class, 20).get();
			assertTrue("the main screen is secure", (main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);
		} finally {
			strict.stop();
		}
	}
}

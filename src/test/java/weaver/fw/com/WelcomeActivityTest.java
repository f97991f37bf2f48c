package weaver.fw.com;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** Job 1.1: the splash checks the saved server with the server and routes to the login screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = WeaverApplication.class)
public class WelcomeActivityTest {

	@Test
	public void savedServerWithoutSessionOpensLogin() throws Exception {
		String server = AppTestSupport.startServer();
		Robolectric.buildActivity(WelcomeActivity.class).setup();

		Intent next = AppTestSupport.nextStarted(20);
		assertNotNull("a screen opens after the splash", next);
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(server, next.getStringExtra("server"));
		assertNotNull("the server's login settings were read", WeaverApplication.settingInfo.getLogin_info());
	}
}

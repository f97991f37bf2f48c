package weaver.fw.com;

import android.content.Intent;
import android.view.WindowManager;
import android.widget.EditText;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import weaver.fw.com.server.CompanyServer;
import weaver.fw.com.weaverlibrary.R;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Job 15.6: a company server whose settings forbid screenshots (config_info and_no_screenshot) gets secure screens. */
@RunWith(RobolectricTestRunner.class)
@Config(application = WeaverApplication.class)
public class NoScreenshotTest {

	@Test
	public void serverForbiddingScreenshotsSecuresTheLoginScreen() throws Exception {
		AppTestSupport.startServer();
		JsonObject data = CompanyServer.loadData();
		data.getAsJsonObject("setting").getAsJsonObject("config_info").addProperty("and_no_screenshot", "1");
		CompanyServer strict = new CompanyServer(data);
		String address = strict.startServer();
		try {
			WeaverApplication.application.setServerAddress("");
			ServerActivity activity = Robolectric.buildActivity(ServerActivity.class).setup().get();
			((EditText) activity.findViewById(R.id_2.server_edit)).setText(address);
			activity.findViewById(R.id_2.btn_login).performClick();
			Intent next = AppTestSupport.nextStartedOf(LoginActivity.class, 15);
			assertNotNull("the login screen opens", next);
			LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
			assertTrue("screenshots and recording are blocked", AppTestSupport.waitFor(
					() -> (login.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0, 10));
		} finally {
			strict.stop();
		}
	}
}

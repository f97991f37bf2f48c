package weaver.fw.com;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import weaver.fw.com.bean.Config;
import weaver.fw.com.util.ObjectToFile;
import weaver.fw.com.weaverlibrary.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/** Job 1.8: log in with account and password against the server's stand-in; a wrong password keeps the screen. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = WeaverApplication.class)
public class LoginActivityTest {

	private LoginActivity open(String server) {
		Intent intent = new Intent();
		intent.putExtra("server", server);
		return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
	}

	private void login(LoginActivity activity, String user, String password) {
		((EditText) activity.findViewById(R.id.et_username)).setText(user);
		((EditText) activity.findViewById(R.id.et_userpassword)).setText(password);
		// the privacy-policy tick
		View layout = activity.findViewById(R.id.agress_tip_layout);
		if (layout.getVisibility() == View.VISIBLE) {
			activity.findViewById(R.id.agress_tip_image).performClick();
		}
		activity.findViewById(R.id.btn_login).performClick();
	}

	@Test
	public void rightPasswordSavesTheSessionAndOpensMain() throws Exception {
		String server = AppTestSupport.startServer();
		LoginActivity activity = open(server);
		login(activity, "zhangsan", "Zs123456");

		Intent next = AppTestSupport.nextStarted(20);
		assertNotNull("the main screen opens", next);
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("7031", WeaverApplication.application.getBaseUserId());
		Config saved = (Config) ObjectToFile.readObject(activity, "config", null);
		assertNotNull("the session is saved for the next start", saved);
		assertEquals("7031", saved.contacts.userId);
	}

	@Test
	public void wrongPasswordStaysOnLogin() throws Exception {
		String server = AppTestSupport.startServer();
		LoginActivity activity = open(server);
		login(activity, "zhangsan", "wrong-password");

		assertNull(AppTestSupport.nextStarted(10));
		assertEquals("", WeaverApplication.application.getBaseUserId());
	}
}

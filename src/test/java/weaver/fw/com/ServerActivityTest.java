package weaver.fw.com;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import weaver.fw.com.weaverlibrary.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Job 1.4: set the company server on the server screen, then the login screen opens. */
@RunWith(RobolectricTestRunner.class)
@Config(application = WeaverApplication.class)
public class ServerActivityTest {

	@Test
	public void validServerIsSavedAndLoginOpens() throws Exception {
		String server = AppTestSupport.startServer();
		WeaverApplication.application.setServerAddress("");
		ServerActivity activity = Robolectric.buildActivity(ServerActivity.class).setup().get();
		EditText edit = activity.findViewById(R.id_2.server_edit);
		edit.setText(server.replace("/emp", ""));
		((TextView) activity.findViewById(R.id_2.btn_login)).performClick();

		Intent next = AppTestSupport.nextStarted(15);
		assertNotNull("the login screen opens", next);
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(server, WeaverApplication.application.getServerAddress());
		assertNotNull("the server's login settings are kept", WeaverApplication.settingInfo.getLogin_info());
	}

	@Test
	public void unreachableServerKeepsTheScreen() throws Exception {
		AppTestSupport.startServer();
		WeaverApplication.application.setServerAddress("");
		ServerActivity activity = Robolectric.buildActivity(ServerActivity.class).setup().get();
		EditText edit = activity.findViewById(R.id_2.server_edit);
		// a loopback port that nothing listens on
		edit.setText("http://127.0.0.1:9");
		((TextView) activity.findViewById(R.id_2.btn_login)).performClick();

		assertNull("no login screen for a server that does not answer", AppTestSupport.nextStarted(10));
		assertEquals("", WeaverApplication.application.getServerAddress());
		assertTrue(!activity.isFinishing());
	}

	/** Job 1.5: a scanned QR (server, user, password on three lines) fills the login screen. */
	@Test
	public void scannedLoginCodeFillsTheLoginScreen() throws Exception {
		String server = AppTestSupport.startServer();
		WeaverApplication.application.setServerAddress("");
		org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
		ServerActivity activity = Robolectric.buildActivity(ServerActivity.class).setup().get();
		activity.findViewById(R.id_2.img_input_cammer).performClick();
		Intent scan = AppTestSupport.nextStarted(5);
		assertEquals(weaver.fw.com.scanning.ScanningActivity.class.getName(), scan.getComponent().getClassName());
		Intent result = new Intent().putExtra("result_type", 1)
				.putExtra("result_string", server.replace("/emp", "") + "\nzhangsan\nZs123456");
		org.robolectric.Shadows.shadowOf(activity).receiveResult(scan, android.app.Activity.RESULT_OK, result);

		Intent next = AppTestSupport.nextStarted(15);
		assertNotNull("the login screen opens", next);
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
		assertEquals("zhangsan", ((EditText) login.findViewById(R.id.et_username)).getText().toString());
		assertEquals("Zs123456", ((EditText) login.findViewById(R.id.et_userpassword)).getText().toString());
	}
}

package weaver.fw.com;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import weaver.fw.com.scanning.ScanningActivity;
import weaver.fw.com.weaverlibrary.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** On the first start the splash opens the server screen; a server typed or scanned there is checked, then the login screen opens. */
@RunWith(RobolectricTestRunner.class)
@Config(application = WeaverApplication.class)
public class ServerActivityTest {

	@Test
	public void typedServerIsCheckedAndLoginOpens() throws Exception {
		String server = AppTestSupport.startServer();
		ServerActivity activity = AppTestSupport.serverScreenFromLauncher();
		EditText edit = activity.findViewById(R.id.server_edit);
		// a loopback port that nothing listens on: the screen stays
		edit.setText("http://127.0.0.1:9");
		activity.findViewById(R.id.btn_login).performClick();
		assertNull("no login screen for a server that does not answer", AppTestSupport.nextStartedOf(LoginActivity.class, 10));
		assertEquals("", WeaverApplication.application.getServerAddress());
		assertFalse(activity.isFinishing());

		edit.setText(server.replace("/emp", ""));
		activity.findViewById(R.id.btn_login).performClick();
		Intent next = AppTestSupport.nextStartedOf(LoginActivity.class, 15);
		assertNotNull("the login screen opens", next);
		assertEquals(server, next.getStringExtra("server"));
		assertEquals(server, WeaverApplication.application.getServerAddress());
		assertNotNull("the server's login settings are kept", WeaverApplication.settingInfo.getLogin_info());
	}

	/** The scanner's QR (server, user, password on three lines) checks the server and fills the login screen. */
	@Test
	public void scannedLoginCodeFillsTheLoginScreen() throws Exception {
		String server = AppTestSupport.startServer();
		shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
		ServerActivity activity = AppTestSupport.serverScreenFromLauncher();
		activity.findViewById(R.id.img_input_cammer).performClick();
		Intent scan = AppTestSupport.nextStartedOf(ScanningActivity.class, 5);
		ScanningActivity scanner = Robolectric.buildActivity(ScanningActivity.class, scan).setup().get();
		assertTrue("the camera view shows", AppTestSupport.waitFor(() -> !scanner.getSupportFragmentManager().getFragments().isEmpty(), 5));
		// what the camera's decoder (the scan kit, which has no camera here) hands the scanner for the code
		java.lang.reflect.Field decoder = ScanningActivity.class.getDeclaredField("analyzeCallback");
		decoder.setAccessible(true);
		((com.uuzuche.lib_zxing.activity.CodeUtils.AnalyzeCallback) decoder.get(scanner))
				.onAnalyzeSuccess(null, server.replace("/emp", "") + "\nzhangsan\nZs123456");
		assertTrue(scanner.isFinishing());
		shadowOf(activity).receiveResult(scan, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());

		LoginActivity login = AppTestSupport.openStarted(LoginActivity.class, 15).get();
		assertEquals("zhangsan", ((EditText) login.findViewById(R.id.et_username)).getText().toString());
		assertEquals("Zs123456", ((EditText) login.findViewById(R.id.et_userpassword)).getText().toString());
	}
}

package weaver.fw.com.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import weaver.fw.com.AppTestSupport;
import weaver.fw.com.MainActivity;
import weaver.fw.com.WeaverApplication;
import weaver.fw.com.server.CompanyServer;
import weaver.fw.com.weaverlibrary.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Log in with the phone and an SMS code on the phone-code page. No screen in the tree hosts
 * PhoneCodeFragment (its host is not in the first commit), so a plain activity hosts it with the server
 * argument it reads, as such a host would, after the launcher's splash has checked the server.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = WeaverApplication.class)
public class PhoneCodeFragmentTest {

	@Test
	public void smsCodeLogsInAndOpensMain() throws Exception {
		String server = AppTestSupport.startServer();
		AppTestSupport.loginScreenFromLauncher();
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		Fragment fragment = PhoneCodeFragment.newInstance();
		Bundle args = new Bundle();
		args.putString("server", server);
		fragment.setArguments(args);
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

		((TextView) fragment.getView().findViewById(R.id.et_usertel)).setText("13800000003");
		fragment.getView().findViewById(R.id.btn_code).performClick();
		assertTrue(AppTestSupport.waitFor(() -> "发送成功".equals(AppTestSupport.lastToast()), 10));
		((TextView) fragment.getView().findViewById(R.id.et_code)).setText(CompanyServer.shared().lastSmsCode("13800000003"));
		fragment.getView().findViewById(R.id.btn_login).performClick();

		assertNotNull("the main screen opens", AppTestSupport.nextStartedOf(MainActivity.class, 15));
		assertEquals("7033", WeaverApplication.application.getBaseUserId());
	}
}

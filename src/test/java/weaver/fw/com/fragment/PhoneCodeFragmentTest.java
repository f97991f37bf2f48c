package weaver.fw.com.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import weaver.fw.com.MainActivity;
import weaver.fw.com.WeaverApplication;
import weaver.fw.com.server.CompanyServer;
import weaver.fw.com.weaverlibrary.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Job 1.16: log in with the phone and an SMS code on the phone-code page. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = WeaverApplication.class)
public class PhoneCodeFragmentTest {

	private static boolean waitFor(java.util.function.BooleanSupplier cond) throws Exception {
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (cond.getAsBoolean()) {
				return true;
			}
			Thread.sleep(20);
		}
		return false;
	}

	@Test
	public void smsCodeLogsInAndOpensMain() throws Exception {
		String server = weaver.fw.com.AppTestSupport.startServer();
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		Fragment fragment = PhoneCodeFragment.newInstance();
		Bundle args = new Bundle();
		args.putString("server", server);
		fragment.setArguments(args);
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

		((TextView) fragment.getView().findViewById(R.id_2.et_usertel)).setText("13800000003");
		fragment.getView().findViewById(R.id_2.btn_code).performClick();
		waitFor(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
		((TextView) fragment.getView().findViewById(R.id_2.et_code)).setText(CompanyServer.shared().lastSmsCode("13800000003"));
		fragment.getView().findViewById(R.id_2.btn_login).performClick();

		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		assertNotNull("the main screen opens", next[0]);
		assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
		assertEquals("7033", WeaverApplication.application.getBaseUserId());
	}
}

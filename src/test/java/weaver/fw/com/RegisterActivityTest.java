package weaver.fw.com;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import weaver.fw.com.server.CompanyServer;
import weaver.fw.com.weaverlibrary.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Jobs 1.14 and 1.15: log in with a phone's SMS code, and reset a forgotten password, from the login screen. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = WeaverApplication.class)
public class RegisterActivityTest {

	/** The screen that the login screen's link opens (0: new registration, 1: forgot password). */
	private RegisterActivity openFromLogin(String server, int linkId) throws Exception {
		Intent intent = new Intent();
		intent.putExtra("server", server);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
		login.findViewById(linkId).performClick();
		Intent next = AppTestSupport.nextStarted(5);
		assertNotNull(next);
		assertEquals(RegisterActivity.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(RegisterActivity.class, next).setup().get();
	}

	private String sendCode(RegisterActivity activity, String mobile) throws Exception {
		((EditText) activity.findViewById(R.id.et_usertel)).setText(mobile);
		activity.findViewById(R.id.btn_code).performClick();
		assertTrue("the code is sent", AppTestSupport.waitFor(() -> "发送成功".equals(AppTestSupport.lastToast()), 10));
		return CompanyServer.shared().lastSmsCode(mobile);
	}

	@Test
	public void smsCodeLogsInAndOpensMain() throws Exception {
		String server = AppTestSupport.startServer();
		RegisterActivity activity = openFromLogin(server, R.id.tv_new_register);
		String code = sendCode(activity, "13800000002");
		((EditText) activity.findViewById(R.id.et_code)).setText(code);
		activity.findViewById(R.id.btn_login).performClick();

		Intent next = AppTestSupport.nextStarted(15);
		assertNotNull("the main screen opens", next);
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("7032", WeaverApplication.application.getBaseUserId());
	}

	@Test
	public void wrongSmsCodeIsRefused() throws Exception {
		String server = AppTestSupport.startServer();
		RegisterActivity activity = openFromLogin(server, R.id.tv_new_register);
		String code = sendCode(activity, "13800000003");
		((EditText) activity.findViewById(R.id.et_code)).setText(code.equals("000000") ? "111111" : "000000");
		activity.findViewById(R.id.btn_login).performClick();

		assertNull(AppTestSupport.nextStarted(8));
		assertEquals("验证码错误", AppTestSupport.lastToast());
	}

	@Test
	public void forgottenPasswordIsResetBySms() throws Exception {
		String server = AppTestSupport.startServer();
		CompanyServer.shared().addUser("u71", "reset71", "Old12345", "重置", "13800000071", "d1", "c1");
		RegisterActivity activity = openFromLogin(server, R.id.tv_find_password);
		String code = sendCode(activity, "13800000071");
		((EditText) activity.findViewById(R.id.et_code)).setText(code);
		((EditText) activity.findViewById(R.id.et_new_password)).setText("New12345");
		activity.findViewById(R.id.btn_sure).performClick();

		assertTrue(AppTestSupport.waitFor(activity::isFinishing, 10));
		assertEquals("重置密码成功", AppTestSupport.lastToast());
		AppTestSupport.signIn("reset71", "New12345");
		assertEquals("u71", WeaverApplication.application.getBaseUserId());
	}
}

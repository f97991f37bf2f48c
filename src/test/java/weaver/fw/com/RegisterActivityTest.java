package weaver.fw.com;

import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import weaver.fw.com.server.CompanyServer;
import weaver.fw.com.weaverlibrary.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** From the login screen that the splash opens, log in with a phone's SMS code, and reset a forgotten password. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = WeaverApplication.class)
public class RegisterActivityTest {

	/** The screen that the login screen's link opens (tv_new_register: registration, tv_find_password: forgotten password). */
	private static RegisterActivity openFromLogin(LoginActivity login, int linkId) throws Exception {
		assertEquals("the link is shown", View.VISIBLE, login.findViewById(linkId).getVisibility());
		login.findViewById(linkId).performClick();
		return AppTestSupport.openStarted(RegisterActivity.class, 5).get();
	}

	private static void sendCode(RegisterActivity activity, String mobile) throws Exception {
		((EditText) activity.findViewById(R.id.et_usertel)).setText(mobile);
		activity.findViewById(R.id.btn_code).performClick();
		assertTrue("the code is sent", AppTestSupport.waitFor(() -> "发送成功".equals(AppTestSupport.lastToast()), 10));
	}

	/** On a server that allows registration: a wrong SMS code is refused, the code the server sent logs in. */
	@Test
	public void smsCodeLogsInAndOpensMain() throws Exception {
		AppTestSupport.startServer();
		JsonObject data = CompanyServer.loadData();
		data.getAsJsonObject("setting").addProperty("enable_register", "1");
		CompanyServer registering = new CompanyServer(data);
		try {
			WeaverApplication.application.setServerAddress(registering.startServer() + "/emp");
			RegisterActivity activity = openFromLogin(AppTestSupport.loginScreenFromLauncher().get(), R.id.tv_new_register);
			sendCode(activity, "13800000002");
			String code = registering.lastSmsCode("13800000002");
			((EditText) activity.findViewById(R.id.et_code)).setText(code.equals("000000") ? "111111" : "000000");
			activity.findViewById(R.id.btn_login).performClick();
			assertTrue(AppTestSupport.waitFor(() -> "验证码错误".equals(AppTestSupport.lastToast()), 10));
			assertEquals("", WeaverApplication.application.getBaseUserId());

			((EditText) activity.findViewById(R.id.et_code)).setText(code);
			activity.findViewById(R.id.btn_login).performClick();
			assertNotNull("the main screen opens", AppTestSupport.nextStartedOf(MainActivity.class, 15));
			assertEquals("7032", WeaverApplication.application.getBaseUserId());
		} finally {
			registering.stop();
		}
	}

	/** The SMS code resets the password; back on the login screen the new password logs in. */
	@Test
	public void forgottenPasswordIsResetBySms() throws Exception {
		AppTestSupport.startServer();
		CompanyServer.shared().addUser("u71", "reset71", "Old12345", "重置", "13800000071", "d1", "c1");
		LoginActivity login = AppTestSupport.loginScreenFromLauncher().get();
		RegisterActivity activity = openFromLogin(login, R.id.tv_find_password);
		sendCode(activity, "13800000071");
		((EditText) activity.findViewById(R.id.et_code)).setText(CompanyServer.shared().lastSmsCode("13800000071"));
		((EditText) activity.findViewById(R.id.et_new_password)).setText("New12345");
		activity.findViewById(R.id.btn_sure).performClick();

		assertTrue(AppTestSupport.waitFor(activity::isFinishing, 10));
		assertEquals("重置密码成功", AppTestSupport.lastToast());
		AppTestSupport.typeLogin(login, "reset71", "New12345");
		assertNotNull("the main screen opens", AppTestSupport.nextStartedOf(MainActivity.class, 15));
		assertEquals("u71", WeaverApplication.application.getBaseUserId());
	}
}

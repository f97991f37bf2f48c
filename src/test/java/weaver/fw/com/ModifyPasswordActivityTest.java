package weaver.fw.com;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import weaver.fw.com.server.CompanyServer;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.weaverlibrary.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 6.2: change my password on the server; a wrong old password or a mistyped repeat is refused. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = WeaverApplication.class)
public class ModifyPasswordActivityTest {

	private ModifyPasswordActivity open(String oldPassword, String first, String second) throws Exception {
		String server = AppTestSupport.startServer();
		CompanyServer.shared().addUser("u72", "change72", "Old12345", "改密", "13800000072", "d1", "corp1");
		AppTestSupport.signIn("change72", "Old12345");
		Intent intent = new Intent();
		intent.putExtra("server", server);
		ModifyPasswordActivity activity = Robolectric.buildActivity(ModifyPasswordActivity.class, intent).setup().get();
		((TextView) activity.findViewById(R.id.old_input)).setText(oldPassword);
		((TextView) activity.findViewById(R.id.first_input)).setText(first);
		((TextView) activity.findViewById(R.id.second_input)).setText(second);
		activity.findViewById(R.id.btn_rtc).performClick();
		return activity;
	}

	@Test
	public void newPasswordIsSaved() throws Exception {
		ModifyPasswordActivity activity = open("Old12345", "New12345", "New12345");
		assertTrue(AppTestSupport.waitFor(activity::isFinishing, 10));
		assertEquals(LanguageUtil.getText(activity, "changed_success"), AppTestSupport.lastToast());
		AppTestSupport.signIn("change72", "New12345");
	}

	@Test
	public void wrongOldPasswordIsRefused() throws Exception {
		ModifyPasswordActivity activity = open("Guess1234", "New12345", "New12345");
		assertTrue(AppTestSupport.waitFor(() -> "旧密码错误".equals(AppTestSupport.lastToast()), 10));
		assertFalse(activity.isFinishing());
		AppTestSupport.signIn("change72", "Old12345");
	}

	@Test
	public void mistypedRepeatIsNotSent() throws Exception {
		ModifyPasswordActivity activity = open("Old12345", "New12345", "New12346");
		assertEquals(LanguageUtil.getText(activity, "new_passwork_not_equals"), AppTestSupport.lastToast());
		AppTestSupport.waitFor(() -> false, 1);
		AppTestSupport.signIn("change72", "Old12345");
	}
}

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

/**
 * Change a password. The first commit starts ModifyPasswordActivity only from the Sangfor VPN screen's
 * "modify VPN password" (SanForVPNLoginActivity.java:246, with isModifyVpnPassTcp), which the login screen's VPN
 * link opens. Nothing in the tree starts its company-server mode (the settings' "reset password" opens the SMS
 * reset), so that mode starts as its caller would, with the server, after the login from the launcher.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = WeaverApplication.class)
public class ModifyPasswordActivityTest {

	private static void save(ModifyPasswordActivity activity, String oldPassword, String first, String second) {
		((TextView) activity.findViewById(R.id.old_input)).setText(oldPassword);
		((TextView) activity.findViewById(R.id.first_input)).setText(first);
		((TextView) activity.findViewById(R.id.second_input)).setText(second);
		activity.findViewById(R.id.btn_rtc).performClick();
	}

	@Test
	public void vpnScreenOpensItAndAMistypedRepeatIsNotSent() throws Exception {
		AppTestSupport.startServer();
		AppTestSupport.loginScreenFromLauncher().get().findViewById(R.id.vpn_login).performClick();
		AppTestSupport.openStarted(SanForVPNLoginActivity.class, 5).get().findViewById(R.id.modify_vpn_password).performClick();
		ModifyPasswordActivity activity = AppTestSupport.openStarted(ModifyPasswordActivity.class, 5).get();
		int asked = CompanyServer.shared().requestLog().size();
		save(activity, "", "New12345", "New12346");

		assertEquals(LanguageUtil.getText(activity, "new_passwork_not_equals"), AppTestSupport.lastToast());
		assertFalse(activity.isFinishing());
		assertTrue(CompanyServer.shared().requestLog().subList(asked, CompanyServer.shared().requestLog().size())
				.stream().noneMatch(r -> r.contains("/api/baseuser/updatepassword")));
	}

	@Test
	public void companyPasswordChangesOnlyWithTheRightOldOne() throws Exception {
		AppTestSupport.startServer();
		CompanyServer.shared().addUser("u72", "change72", "Old12345", "改密", "13800000072", "d1", "corp1");
		AppTestSupport.logInFromLauncher("change72", "Old12345");
		ModifyPasswordActivity activity = Robolectric.buildActivity(ModifyPasswordActivity.class,
				new Intent().putExtra("server", WeaverApplication.application.getServerAddress())).setup().get();

		save(activity, "Guess1234", "New12345", "New12345");
		assertTrue(AppTestSupport.waitFor(() -> "旧密码错误".equals(AppTestSupport.lastToast()), 10));
		assertFalse(activity.isFinishing());
		assertEquals("Old12345", CompanyServer.shared().user("u72").get("password").getAsString());

		save(activity, "Old12345", "New12345", "New12345");
		assertTrue(AppTestSupport.waitFor(activity::isFinishing, 10));
		assertEquals(LanguageUtil.getText(activity, "changed_success"), AppTestSupport.lastToast());
		assertEquals("New12345", CompanyServer.shared().user("u72").get("password").getAsString());
	}
}

package weaver.fw.com;

import android.widget.EditText;

import com.topsec.sslvpn.lib.VPNService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.weaverlibrary.R;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/**
 * The first start's server screen, its "VPN" and the Topsec choice open the Topsec VPN login; the
 * gateway's stand-in refuses a wrong password and brings the tunnel up for an account it holds.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = WeaverApplication.class)
public class TopVPNLoginActivityTest {

	private static void login(TopVPNLoginActivity activity, String password) {
		((EditText) activity.findViewById(R.id.et_vpn_ip)).setText("https://vpn.example.local:8443");
		((EditText) activity.findViewById(R.id.et_vpn_user)).setText("alice");
		((EditText) activity.findViewById(R.id.et_vpn_password)).setText(password);
		activity.findViewById(R.id.btn_vpn_login).performClick();
	}

	private static boolean vpnUp() {
		return WeaverApplication.mPref.getBoolean(TopVPNLoginActivity.TopVPNInfo.VPN_STATUS.getValue(), false);
	}

	@Test
	public void heldAccountBringsTheTunnelUp() throws Exception {
		AppTestSupport.startServer();
		VPNService.addAccount("vpn.example.local", "alice", "secret");
		ServerActivity server = AppTestSupport.serverScreenFromLauncher();
		server.findViewById(R.id.tv_right).performClick();
		AppTestSupport.clickInDialog(LanguageUtil.getText(server, "top_vpn"));
		TopVPNLoginActivity activity = AppTestSupport.openStarted(TopVPNLoginActivity.class, 5).get();

		int toasts = ShadowToast.shownToastCount();
		login(activity, "guess");
		assertTrue("the gateway's refusal is shown", AppTestSupport.waitFor(() -> ShadowToast.shownToastCount() > toasts, 10));
		assertFalse(vpnUp());
		login(activity, "secret");
		assertTrue(AppTestSupport.waitFor(TopVPNLoginActivityTest::vpnUp, 10));
		assertTrue(VpnSettingActivity.isUseTopVPN());
	}

	/** The password kept for the launcher is not the typed text; a later start signs the tunnel in again with it. */
	@Test
	public void launcherSignsInAgainWithTheKeptPassword() throws Exception {
		AppTestSupport.startServer();
		VPNService.addAccount("vpn.example.local", "alice", "secret");
		ServerActivity server = AppTestSupport.serverScreenFromLauncher();
		server.findViewById(R.id.tv_right).performClick();
		AppTestSupport.clickInDialog(LanguageUtil.getText(server, "top_vpn"));
		login(AppTestSupport.openStarted(TopVPNLoginActivity.class, 5).get(), "secret");
		assertTrue(AppTestSupport.waitFor(TopVPNLoginActivityTest::vpnUp, 10));
		assertNotEquals("secret", WeaverApplication.mPref.getString(TopVPNLoginActivity.TopVPNInfo.VPN_PSW.getValue(), ""));

		// the next start of the app, the tunnel down
		weaver.fw.com.util.TopVPNHelper.setVPNStatus(false);
		org.robolectric.Robolectric.buildActivity(WelcomeActivity.class).setup();
		assertTrue(AppTestSupport.lastToast(), AppTestSupport.waitFor(TopVPNLoginActivityTest::vpnUp, 20));
	}
}

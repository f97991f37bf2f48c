package weaver.fw.com;

import android.widget.EditText;

import com.topsec.sslvpn.lib.VPNService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import weaver.fw.com.weaverlibrary.R;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 14.2: Topsec VPN login; the gateway's stand-in refuses accounts it does not hold. */
@RunWith(RobolectricTestRunner.class)
@Config(application = WeaverApplication.class)
public class TopVPNLoginActivityTest {

	private void login(String user, String password) throws Exception {
		TopVPNLoginActivity activity = Robolectric.buildActivity(TopVPNLoginActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.et_vpn_ip)).setText("https://vpn.example.local:8443");
		((EditText) activity.findViewById(R.id.et_vpn_user)).setText(user);
		((EditText) activity.findViewById(R.id.et_vpn_password)).setText(password);
		activity.findViewById(R.id.btn_vpn_login).performClick();
		AppTestSupport.waitFor(() -> false, 2);
	}

	private static boolean vpnUp() {
		return WeaverApplication.mPref.getBoolean(TopVPNLoginActivity.TopVPNInfo.VPN_STATUS.getValue(), false);
	}

	@Test
	public void heldAccountBringsTheTunnelUp() throws Exception {
		VPNService.addAccount("vpn.example.local", "alice", "secret");
		login("alice", "secret");
		assertTrue(vpnUp());
		assertTrue(VpnSettingActivity.isUseTopVPN());
	}

	@Test
	public void wrongPasswordIsRefused() throws Exception {
		VPNService.addAccount("vpn.example.local", "alice", "secret");
		login("alice", "guess");
		assertFalse(vpnUp());
	}
}

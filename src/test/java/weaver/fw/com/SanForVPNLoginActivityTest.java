package weaver.fw.com;

import android.widget.EditText;

import com.sangfor.sdk.SFUemSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import weaver.fw.com.weaverlibrary.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The login screen's "VPN 登录" opens the Sangfor VPN login; a wrong password keeps the VPN down, the gateway's account brings it up. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = WeaverApplication.class)
public class SanForVPNLoginActivityTest {

	private static void login(SanForVPNLoginActivity activity, String password) {
		((EditText) activity.findViewById(R.id.vpn_ip)).setText("vpn.example.test");
		((EditText) activity.findViewById(R.id.vpn_name)).setText("vpnuser");
		((EditText) activity.findViewById(R.id.vpn_password)).setText(password);
		activity.findViewById(R.id.vpn_login).performClick();
	}

	@Test
	public void gatewayAccountBringsTheVpnUp() throws Exception {
		AppTestSupport.startServer();
		SFUemSDK.addAccount("https://vpn.example.test", "vpnuser", "Vpn12345");
		AppTestSupport.loginScreenFromLauncher().get().findViewById(R.id.vpn_login).performClick();
		SanForVPNLoginActivity activity = AppTestSupport.openStarted(SanForVPNLoginActivity.class, 5).get();

		login(activity, "Guess1234");
		assertTrue(AppTestSupport.waitFor(() -> "user name or password is wrong".equals(AppTestSupport.lastToast()), 5));
		assertFalse(activity.isFinishing());
		assertFalse(WeaverApplication.mPref.getBoolean("vpnstatus", false));

		login(activity, "Vpn12345");
		assertTrue(AppTestSupport.waitFor(activity::isFinishing, 5));
		assertTrue(WeaverApplication.mPref.getBoolean("vpnstatus", false));
		assertTrue(WeaverApplication.mPref.getBoolean("isusevpn", false));
		assertEquals("https://vpn.example.test", WeaverApplication.mPref.getString("vpnIP", ""));
	}
}

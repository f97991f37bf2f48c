package weaver.fw.com;

import android.widget.EditText;

import com.sangfor.sdk.SFUemSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import weaver.fw.com.weaverlibrary.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 14.1: Sangfor VPN login against the gateway's accounts; a wrong password keeps the VPN down. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = WeaverApplication.class)
public class SanForVPNLoginActivityTest {

	private SanForVPNLoginActivity login(String password) {
		SFUemSDK.addAccount("https://vpn.example.test", "vpnuser", "Vpn12345");
		SanForVPNLoginActivity activity = Robolectric.buildActivity(SanForVPNLoginActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.vpn_ip)).setText("vpn.example.test");
		((EditText) activity.findViewById(R.id.vpn_name)).setText("vpnuser");
		((EditText) activity.findViewById(R.id.vpn_password)).setText(password);
		activity.findViewById(R.id.vpn_login).performClick();
		return activity;
	}

	@Test
	public void gatewayAccountBringsTheVpnUp() throws Exception {
		SanForVPNLoginActivity activity = login("Vpn12345");
		assertTrue(AppTestSupport.waitFor(activity::isFinishing, 5));
		assertTrue(WeaverApplication.mPref.getBoolean("vpnstatus", false));
		assertTrue(WeaverApplication.mPref.getBoolean("isusevpn", false));
		assertEquals("https://vpn.example.test", WeaverApplication.mPref.getString("vpnIP", ""));
	}

	@Test
	public void wrongPasswordKeepsTheVpnDown() throws Exception {
		SanForVPNLoginActivity activity = login("Guess1234");
		assertTrue(AppTestSupport.waitFor(() -> "user name or password is wrong".equals(AppTestSupport.lastToast()), 5));
		assertFalse(activity.isFinishing());
		assertFalse(WeaverApplication.mPref.getBoolean("vpnstatus", false));
	}
}

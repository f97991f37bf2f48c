package weaver.fw.com;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowFingerprintManager;

import java.util.ArrayList;
import java.util.List;

import weaver.fw.com.weaverlibrary.R;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The fingerprint dialog reports a matching finger, and counts one that does not match. Nothing in the
 * tree shows FingerConfirmDialogFragment (its caller is not in the first commit), so a plain activity shows it
 * with the listener such a caller sets.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = WeaverApplication.class)
public class FingerConfirmDialogFragmentTest {

	@Test
	public void wrongFingerIsCountedThenTheRightOneUnlocks() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
		ShadowFingerprintManager fingerprints = org.robolectric.shadow.api.Shadow.extract((FingerprintManager)
				RuntimeEnvironment.getApplication().getSystemService(Context.FINGERPRINT_SERVICE));
		fingerprints.setIsHardwareDetected(true);
		fingerprints.setDefaultFingerprints(1);

		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		FingerConfirmDialogFragment dialog = FingerConfirmDialogFragment.newInstance();
		List<String> events = new ArrayList<>();
		dialog.setConfirmLister(new FingerConfirmDialogFragment.onConfirmLister() {
			@Override
			public void onSuccess() {
				events.add("success");
			}

			@Override
			public void onFailed() {
				events.add("failed");
			}

			@Override
			public void onFCount() {
				events.add("count");
			}
		});
		dialog.show(host.getSupportFragmentManager(), "finger");
		host.getSupportFragmentManager().executePendingTransactions();
		TextView message = dialog.getView().findViewById(R.id.tv_message_info);

		fingerprints.authenticationFails();
		AppTestSupport.waitFor(() -> !events.isEmpty(), 2);
		assertEquals(host.getString(R.string.verify_error), message.getText().toString());
		fingerprints.authenticationSucceeds();
		AppTestSupport.waitFor(() -> events.size() > 1, 2);
		assertEquals(host.getString(R.string.verify_success), message.getText().toString());
		assertEquals("[count, success]", events.toString());
	}

	/** A double tap shows the dialog twice before the first show has run: it opens once, without a crash. */
	@Test
	public void showingTheDialogTwiceQuicklyOpensItOnce() {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		FingerConfirmDialogFragment dialog = FingerConfirmDialogFragment.newInstance();
		dialog.show(host.getSupportFragmentManager(), "finger");
		dialog.show(host.getSupportFragmentManager(), "finger");
		host.getSupportFragmentManager().executePendingTransactions();
		assertEquals(1, host.getSupportFragmentManager().getFragments().size());
	}
}

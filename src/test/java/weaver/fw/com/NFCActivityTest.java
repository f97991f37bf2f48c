package weaver.fw.com;

import android.app.Activity;
import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 7.6: a tag's NDEF payload read by NFCActivity is handed back as nfc_payload. */
@RunWith(RobolectricTestRunner.class)
@Config(application = WeaverApplication.class)
public class NFCActivityTest {

	@Test
	public void tagPayloadIsReturned() {
		ActivityController<NFCActivity> controller = Robolectric.buildActivity(NFCActivity.class).setup();
		NdefRecord record = NdefRecord.createMime("text/plain", "device-42".getBytes());
		Intent tag = new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED);
		tag.putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, new NdefMessage[]{new NdefMessage(record)});
		controller.newIntent(tag);

		NFCActivity activity = controller.get();
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals("device-42", shadowOf(activity).getResultIntent().getStringExtra("nfc_payload"));
	}
}

package weaver.fw.com.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NdefMessage;
import android.nfc.NfcAdapter;
import android.nfc.tech.Ndef;
import android.os.Parcelable;

/**
 * NFC 前台分发所需的适配器、PendingIntent 与过滤条件（由 NFCActivity 在 onResume/onPause 启停），
 * 以及从 Intent 读出 NDEF 消息
 */
public class NfcUtils {
	public static NfcAdapter mNfcAdapter;
	public static IntentFilter[] mIntentFilter;
	public static PendingIntent mPendingIntent;
	public static String[][] mTechList;

	public NfcUtils(Activity activity) {
		mNfcAdapter = NfcAdapter.getDefaultAdapter(activity);
		Intent intent = new Intent(activity, activity.getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		mPendingIntent = PendingIntent.getActivity(activity, 0, intent, PendingIntent.FLAG_MUTABLE);
		IntentFilter ndef = new IntentFilter(NfcAdapter.ACTION_NDEF_DISCOVERED);
		IntentFilter tag = new IntentFilter(NfcAdapter.ACTION_TAG_DISCOVERED);
		try {
			ndef.addDataType("*/*");
		} catch (IntentFilter.MalformedMimeTypeException e) {
			e.printStackTrace();
		}
		mIntentFilter = new IntentFilter[]{ndef, tag};
		mTechList = new String[][]{{Ndef.class.getName()}};
	}

	/** Intent 中的 NDEF 消息；没有时返回 null */
	public static NdefMessage[] getNdefMsg(Intent intent) {
		String action = intent.getAction();
		if (!NfcAdapter.ACTION_NDEF_DISCOVERED.equals(action) && !NfcAdapter.ACTION_TAG_DISCOVERED.equals(action)
				&& !NfcAdapter.ACTION_TECH_DISCOVERED.equals(action)) {
			return null;
		}
		Parcelable[] raw = intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
		if (raw == null) {
			return null;
		}
		NdefMessage[] msgs = new NdefMessage[raw.length];
		for (int i = 0; i < raw.length; i++) {
			msgs[i] = (NdefMessage) raw[i];
		}
		return msgs;
	}
}

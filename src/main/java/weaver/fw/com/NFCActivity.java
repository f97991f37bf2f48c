/*
 * Reads an NFC tag while this screen is in front and returns the text of its first record to the
 * caller as the "nfc_payload" result extra. NfcUtils holds the adapter, pending intent, intent
 * filters and tech lists as static fields. onResume enables foreground dispatch with them and
 * onPause disables it, so tags arrive through onNewIntent. resolveIntent parses the intent, and
 * setNFCMsgView shows the payload, sets RESULT_OK and finishes; the upload button returns the last
 * stored payload the same way.
 */
package weaver.fw.com;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.zalmevel.platform.util.LogUtils;

import weaver.fw.com.util.NfcUtils;
import weaver.fw.com.weaverlibrary.R;

public class NFCActivity extends Activity implements View.OnClickListener {

    private NfcAdapter mNfcAdapter;
    private Button btn_upload;
    private PendingIntent mPendingIntent;

    private TextView tvNFCMessage;
    NfcUtils nfcUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nfc);
        // onResume only enables dispatch once this field is set, which it checks through nfcUtils
        // != null.
        nfcUtils = new NfcUtils(this);
        btn_upload = findViewById(R.id.btn_upload);
        tvNFCMessage = findViewById(R.id.tv_show_nfc);
        btn_upload.setOnClickListener(this);
        //防截屏
        if(!(WeaverApplication.config == null || !WeaverApplication.config.and_no_screenshot)){
            boolean isEmUser = WeaverApplication.mPref.getBoolean("isLogOut", false);
            if(!isEmUser){
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                        WindowManager.LayoutParams.FLAG_SECURE);
            }
        }

    }

    @Override
    @RequiresApi(api = 10)
    protected void onResume() {
        super.onResume();
        if (nfcUtils != null) {
            // Foreground dispatch may only be active while the activity is resumed, so this call
            // is paired with the disable in onPause.
            if (NfcUtils.mNfcAdapter != null)
                NfcUtils.mNfcAdapter.enableForegroundDispatch(this, NfcUtils.mPendingIntent,
                        NfcUtils.mIntentFilter, NfcUtils.mTechList);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (NfcUtils.mNfcAdapter != null) {
            NfcUtils.mNfcAdapter.disableForegroundDispatch(this);
        }
    }


    @Override
    @RequiresApi(api = Build.VERSION_CODES.GINGERBREAD)
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        try {
            // Any exception from parsing is logged under the "nfc" tag and the screen stays open.
            resolveIntent(intent);
        } catch (Exception e) {
            LogUtils.showErrorLog("nfc", e.getMessage());
            e.printStackTrace();
        }
    }

    private void resolveIntent(Intent intent) {
        try {
            NdefMessage[] msgs = NfcUtils.getNdefMsg(intent);
            // A null array means the intent carried no NDEF messages. A toast is shown and the
            // activity keeps waiting for a tag.
            if (msgs == null) {
                Toast.makeText(this, "\u975eNFC\u542f\u52a8", Toast.LENGTH_SHORT).show();
            } else {
                setNFCMsgView(msgs);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Holds the last payload read. It stays null until a tag is read, so pressing the button first
     * returns RESULT_OK with a null extra.
     */
    String NFC_INFO;
    @SuppressLint("SetTextI18n")
    private void setNFCMsgView(NdefMessage[] msgs) {
        if (msgs == null || msgs.length == 0) return;
        // Only the first record of the first message is used, decoded with the platform default
        // charset. For an NFC Forum Text record, the leading status byte and language code remain
        // in the string.
        NFC_INFO = new String(msgs[0].getRecords()[0].getPayload());
        tvNFCMessage.setText("\u5df2\u8bfb\u53d6NFC Payload:\n" + NFC_INFO);

        Intent intent = new Intent();
        intent.putExtra("nfc_payload",NFC_INFO);
        setResult(Activity.RESULT_OK, intent);
        Toast.makeText(this,"\u6807\u7b7e\u4fe1\u606f\u5df2\u4e0a\u4f20",Toast.LENGTH_SHORT).show();
        finish();
    }


    @RequiresApi(api = Build.VERSION_CODES.GINGERBREAD)
    NdefMessage[] getNdefMessages(Intent intent) {
        // Parse the intent
        NdefMessage[] msgs = null;
        String action = intent.getAction();
        if (NfcAdapter.ACTION_TAG_DISCOVERED.equals(action)
                || NfcAdapter.ACTION_NDEF_DISCOVERED.equals(action)) {
            Parcelable[] rawMsgs = intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
            if (rawMsgs != null) {
                msgs = new NdefMessage[rawMsgs.length];
                for (int i = 0; i < rawMsgs.length; i++) {
                    msgs[i] = (NdefMessage) rawMsgs[i];
                }
            } else {
                // Unknown tag type
                byte[] empty = new byte[0];
                NdefRecord record = new NdefRecord(NdefRecord.TNF_UNKNOWN, empty, empty, empty);
                NdefMessage msg = new NdefMessage(new NdefRecord[]{record});
                msgs = new NdefMessage[]{msg};
            }
        } else {
            Log.d("nfc", "Unknown intent.");
            finish();
        }
        return msgs;
    }


    @RequiresApi(api = Build.VERSION_CODES.GINGERBREAD)
    private void promptForContent(NdefMessage msg) {
        String body = new String(msg.getRecords()[0].getPayload());
        tvNFCMessage.setText(body);
    }

    @Override
    public void onClick(View view) {
        // Returns whatever NFC_INFO currently holds, then finishes just as a successful read does.
        if (view.getId() == R.id.btn_upload) {
            Intent intent = new Intent();
            intent.putExtra("nfc_payload",NFC_INFO);
            setResult(Activity.RESULT_OK, intent);
            Toast.makeText(this,"\u6807\u7b7e\u4fe1\u606f\u5df2\u4e0a\u4f20",Toast.LENGTH_SHORT).show();
            finish();
        }
    }
}

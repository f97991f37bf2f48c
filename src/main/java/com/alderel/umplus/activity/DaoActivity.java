package com.alderel.umplus.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alderel.um.dao.R;
import com.alderel.umplus.dao.AccountDao;
import com.alderel.umplus.dao.CertDao;
import com.alderel.umplus.dao.LogDao;
import com.alderel.umplus.model.Account;
import com.alderel.umplus.model.Cert;
import com.alderel.umplus.model.OperationLog;
import com.alderel.umplus.model.ShcaCciStd;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The screen another app opens to have a certificate of the signed-in account sign for it (or
 * open an envelope). The caller gives its name, the business number and the random text to sign
 * (EXTRA_*); the user picks the PIN; a signing thread does the work and the result goes back to
 * the caller: sign, cert, certSN, containerID, or resState 1 on failure. Each use is logged and,
 * when the caller asks, the pending logs are uploaded to the record server.
 */
public class DaoActivity extends Activity {

	public static final String EXTRA_APP_NAME = "appName";
	public static final String EXTRA_INVOKER_ID = "invokerId";
	public static final String EXTRA_SERVICE_NO = "serviceNo";
	public static final String EXTRA_RANDOM = "random";
	/** 1 login, 2 sign (both sign "bizSN=..&randomNumber=.."), 3 sign the text as given, 4 open an envelope */
	public static final String EXTRA_OPERATE_STATE = "operateState";
	/** "1": the text is Base64 data to sign as bytes; "0": UTF-8 text */
	public static final String EXTRA_MSG_WRAPPER = "msgWrapper";
	/** sign each comma-separated item */
	public static final String EXTRA_SIGN_EX = "isSignEx";
	public static final String EXTRA_CERT_SN = "certSN";
	public static final String EXTRA_RECORD_URL = "recordUrl";
	public static final String EXTRA_SCAN_DAO = "scanDao";
	public static final String EXTRA_SCAN_SDK_DAO = "scanSDKDao";

	public static final int OPERATE_LOGIN = 1;
	public static final int OPERATE_SIGN = 2;
	public static final int OPERATE_SIGN_TEXT = 3;
	public static final int OPERATE_DECRYPT = 4;

	static String strCertSN;
	static String strMsgWrapper;
	static int operateState;
	static boolean bUploadRecord;
	static String strAppName;
	static String strResult;
	static String strContainerID;
	static String strServiecNo;

	ProgressDialog p;
	Resources mResources;
	AccountDao mAccountDao;
	LogDao mLogDao;
	String strSign;
	String strCert;
	int resState;
	boolean bScanDao;
	boolean bScanSDKDao;
	boolean isLayoutInVisible;
	boolean isSignEx;

	private String mInvokerId;
	private String mRecordUrl;
	private Cert mCert;
	private EditText mPinView;

	/** Outcome of the signing threads: 1 failed, 2 done. */
	final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (p != null && p.isShowing()) {
				p.dismiss();
			}
			Intent data = new Intent();
			if (msg.what == 2) {
				data.putExtra("resState", 0);
				data.putExtra("sign", strSign);
				data.putExtra("cert", strCert);
				data.putExtra("certSN", strCertSN);
				data.putExtra("containerID", strContainerID);
				setResult(RESULT_OK, data);
			} else {
				data.putExtra("resState", resState == 0 ? 1 : resState);
				setResult(RESULT_CANCELED, data);
			}
			finish();
		}
	};

	private final Handler mUiHandler = new Handler(Looper.getMainLooper());

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mResources = getResources();
		mAccountDao = new AccountDao(this);
		mLogDao = new LogDao(this);
		ShcaCciStd.open(this);
		p = new ProgressDialog(this);
		p.setCancelable(false);

		Intent intent = getIntent();
		strAppName = intent.getStringExtra(EXTRA_APP_NAME);
		mInvokerId = intent.getStringExtra(EXTRA_INVOKER_ID);
		strServiecNo = intent.getStringExtra(EXTRA_SERVICE_NO);
		strResult = intent.getStringExtra(EXTRA_RANDOM);
		operateState = intent.getIntExtra(EXTRA_OPERATE_STATE, OPERATE_SIGN);
		strMsgWrapper = intent.getStringExtra(EXTRA_MSG_WRAPPER);
		isSignEx = intent.getBooleanExtra(EXTRA_SIGN_EX, false);
		mRecordUrl = intent.getStringExtra(EXTRA_RECORD_URL);
		bUploadRecord = !TextUtils.isEmpty(mRecordUrl);
		bScanDao = intent.getBooleanExtra(EXTRA_SCAN_DAO, false);
		bScanSDKDao = intent.getBooleanExtra(EXTRA_SCAN_SDK_DAO, false);
		strSign = null;
		strCert = null;
		strCertSN = null;
		strContainerID = null;
		resState = 0;

		setContentView(R.layout.dao_sign);
		Account account = mAccountDao.getLoginAccount();
		mCert = account == null ? null : pickCert(new CertDao(this).getCerts(account.getName()),
				intent.getStringExtra(EXTRA_CERT_SN));
		((TextView) findViewById(R.id.dao_app_name)).setText(strAppName);
		((TextView) findViewById(R.id.dao_operation)).setText(mResources.getString(
				operateState == OPERATE_DECRYPT ? R.string.DAO_OperateDecrypt
						: operateState == OPERATE_LOGIN ? R.string.DAO_OperateLogin : R.string.DAO_OperateSign));
		((TextView) findViewById(R.id.dao_cert)).setText(mCert == null ? mResources.getString(R.string.DAO_NoCert) : mCert.getCertsn());
		mPinView = findViewById(R.id.dao_pin);
		Button ok = findViewById(R.id.dao_ok);
		ok.setEnabled(mCert != null);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startSigning(mPinView.getText().toString());
			}
		});
		findViewById(R.id.dao_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				resState = 2;
				handler.sendEmptyMessage(1);
			}
		});
	}

	private static Cert pickCert(List<Cert> certs, String certSn) {
		for (Cert cert : certs) {
			if (certSn == null || certSn.equals(cert.getCertsn())) {
				return cert;
			}
		}
		return null;
	}

	/** Starts the thread for the operation and the kind of key (SM2 container or RSA keystore). */
	void startSigning(String pin) {
		if (TextUtils.isEmpty(pin)) {
			Toast.makeText(this, mResources.getString(R.string.DAO_InputPin), Toast.LENGTH_SHORT).show();
			return;
		}
		boolean bizSign = operateState == OPERATE_LOGIN || operateState == OPERATE_SIGN;
		Thread thread;
		if (mCert.isSm2()) {
			thread = bizSign ? new Sm2SignThread(this, mUiHandler, pin, mCert)
					: new Sm2SignOrDecryptThread(this, mUiHandler, mCert, pin);
		} else {
			thread = bizSign ? new PkiSignThread(this, mUiHandler, mCert.getKeystore(), pin, mCert)
					: new PkiSignOrDecryptThread(this, mUiHandler, mCert, pin, mCert.getKeystore());
		}
		thread.start();
	}

	/** Logs one use of the certificate for the signed-in account; signAlg 1 RSA, 2 SM2. */
	void saveLog(int operateState, String certSN, String message, String appName, String sign, int signAlg) {
		Account account = mAccountDao.getLoginAccount();
		if (account == null) {
			return;
		}
		int type = operateState == OPERATE_LOGIN ? OperationLog.LOG_TYPE_DAO_LOGIN : OperationLog.LOG_TYPE_DAO_SIGN;
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
		mLogDao.addLog(new OperationLog(type, appName, mInvokerId == null ? "" : mInvokerId, certSN, time,
				message, sign, signAlg), account.getName());
	}

	/** Posts one log to the record server and gives its JSON answer; throws when it can't be reached. */
	String uploadCertRecord(String invokerId, String certSn, String operationType, String createTime,
			String message, String sign, String signAlg) throws Exception {
		String[][] fields = {{"invokerId", invokerId}, {"certSN", certSn}, {"operationType", operationType},
				{"createTime", createTime}, {"message", message}, {"sign", sign}, {"signAlg", signAlg}};
		StringBuilder body = new StringBuilder();
		for (String[] field : fields) {
			if (body.length() > 0) {
				body.append('&');
			}
			body.append(field[0]).append('=').append(URLEncoder.encode(field[1] == null ? "" : field[1], "UTF-8"));
		}
		HttpURLConnection connection = (HttpURLConnection) new URL(mRecordUrl).openConnection();
		try {
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(15000);
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
			try (OutputStream out = connection.getOutputStream()) {
				out.write(body.toString().getBytes("UTF-8"));
			}
			ByteArrayOutputStream answer = new ByteArrayOutputStream();
			try (InputStream in = connection.getInputStream()) {
				byte[] chunk = new byte[2048];
				int n;
				while ((n = in.read(chunk)) != -1) {
					answer.write(chunk, 0, n);
				}
			}
			return answer.toString("UTF-8");
		} finally {
			connection.disconnect();
		}
	}
}

package com.drabetec.instance;

import android.util.Base64;
import android.util.Log;

import com.drabetec.bean.CollectInfoInstance;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends a finished collection to the compare server and keeps its answer in CollectInfoInstance.
 * The thread waits until the collection holds a live photo (bodySuccess and selBuffer), posts it
 * once to the server address with the project, task and person, then ends. ThreadEnd stops it at
 * any time.
 */
public class UploadHelperThread extends Thread {

	private static final String TAG = "UploadHelperThread";

	private static final long POLL_INTERVAL = 200;

	private volatile boolean mRunning = true;

	private final String mServerUrl;

	private final String mProjectId;

	public UploadHelperThread() {
		this(null, null);
	}

	public UploadHelperThread(String serverUrl, String projectId) {
		super("UploadHelperThread");
		mServerUrl = serverUrl;
		mProjectId = projectId;
	}

	public void ThreadEnd() {
		mRunning = false;
		interrupt();
	}

	@Override
	public void run() {
		CollectInfoInstance info = CollectInfoInstance.getInstance();
		try {
			while (mRunning && info != null) {
				if (info.isBodySuccess() && info.getSelBuffer() != null && !info.isbCompareFinish()) {
					upload(info);
					return;
				}
				Thread.sleep(POLL_INTERVAL);
			}
		} catch (InterruptedException e) {
			Log.d(TAG, "ended");
		}
	}

	private void upload(CollectInfoInstance info) {
		if (mServerUrl == null || mServerUrl.isEmpty()) {
			info.setiCompareSucess(-1);
			info.setStrCompareResult("no server address");
			info.setbCompareFinish(true);
			return;
		}
		HttpURLConnection connection = null;
		try {
			JSONObject body = new JSONObject();
			body.put("projectId", mProjectId);
			body.put("taskGuid", info.getStrTaskGuid());
			body.put("accountName", info.getStrAccountName());
			body.put("name", info.getName());
			body.put("idcard", info.getIdcard());
			body.put("photo", Base64.encodeToString(info.getSelBuffer(), Base64.NO_WRAP));
			connection = (HttpURLConnection) new URL(mServerUrl).openConnection();
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(30000);
			connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			try (OutputStream out = connection.getOutputStream()) {
				out.write(body.toString().getBytes("UTF-8"));
			}
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			try (InputStream in = connection.getInputStream()) {
				byte[] chunk = new byte[4096];
				int n;
				while ((n = in.read(chunk)) != -1) {
					buffer.write(chunk, 0, n);
				}
			}
			JSONObject answer = new JSONObject(buffer.toString("UTF-8"));
			info.setiCompareSucess(answer.optInt("code", -1));
			info.setStrCompareResult(answer.optString("message"));
			info.setResponse_l1_code(answer.optInt("l1_code", -123));
			info.setResponse_l1_info(answer.optString("l1_info"));
			info.setResponse_l2_code(answer.optInt("l2_code", -123));
			info.setResponse_l2_info(answer.optString("l2_info"));
			info.setResponse_l3_code(answer.optInt("l3_code", -123));
			info.setResponse_l3_info(answer.optString("l3_info"));
		} catch (Exception e) {
			Log.e(TAG, "upload failed", e);
			info.setiCompareSucess(-1);
			info.setStrCompareResult(String.valueOf(e.getMessage()));
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
			info.setbCompareFinish(true);
		}
	}
}

/*
 * Receives shared files, either from a direct ACTION_SEND or ACTION_SEND_MULTIPLE intent or from a
 * bundle forwarded under "share_form_brower". The window is shrunk to one pixel. deal then runs
 * initData, which fills fileUri or stringExtra and passes the first shared file's path to
 * RongContext through advanceCopyFile, and then startAppOrOpenCloud. startAppOrOpenCloud needs
 * those fields already set. It forwards the shares to the welcome or login flow when the app is
 * not running or the user is logged out, and otherwise opens the cloud screen directly.
 */
package weaver.fw.com;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.FuncUtil;
import com.zalmevel.platform.util.LogUtils;
import com.talrilia.imkit.RongContext;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import weaver.fw.com.util.RealPathFromUriUtils;
import weaver.fw.com.util.SsoLoginUtil;

public class SaveCloudActivity extends BaseActivity {


	private Intent intent;
	private String action;

	private Uri fileUri;
	private ArrayList<Uri> stringExtra;

	public static void startActivity(Context mContext) {
		Intent intent = new Intent(mContext,SaveCloudActivity.class);
		mContext.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// shrink the window to a single pixel in the top-left corner
		Window window = getWindow();
		window.setGravity(Gravity.LEFT | Gravity.TOP);
		WindowManager.LayoutParams params = window.getAttributes();
		params.x = 0;
		params.y = 0;
		params.height = 1;
		params.width = 1;
		window.setAttributes(params);

		super.onCreate(savedInstanceState);
		Log.d("OnePixelActivity", "OnePixelActivity" );

		intent = getIntent();
		deal();
	}

	/**
	 * initData must come first, because startAppOrOpenCloud repackages stringExtra when it
	 * forwards a multiple share.
	 */
	private void deal() {
		action=intent.getAction();
		initData();
		startAppOrOpenCloud();
	}

	private void initData() {
		if(intent.getExtras()!=null){
			try {
				if (Intent.ACTION_SEND.equals(action)) {
					fileUri =  (Uri) intent.getExtras().get(Intent.EXTRA_STREAM);
					if(fileUri!=null){
						LogUtils.showErrorLog("Uri123","OnePixelActivity fileUri = " + fileUri.toString());
					}
				}else if(Intent.ACTION_SEND_MULTIPLE.equals(action)) {
					stringExtra = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
					if(stringExtra!=null){
						LogUtils.showErrorLog("Uri123","OnePixelActivity vcarduriList = " + stringExtra.toString());
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// A direct share fills at most one of the two fields, so this fallback nearly always runs.
		// Without the bundle, the exception is caught and earlier values stay. If the bundle is
		// present but has no EXTRA_STREAM, fileUri is overwritten with null.
		if(fileUri==null||stringExtra==null){
			try {
				Bundle bundle = intent.getBundleExtra("share_form_brower");
				fileUri = (Uri) bundle.get(Intent.EXTRA_STREAM);
				if (fileUri != null) {
					LogUtils.showErrorLog("Uri123","vcarduri2 = " + fileUri.toString());
				}
				// The "filearray" list is only read when the bundle gives no single Uri.
				if(fileUri==null){
					stringExtra = bundle.getParcelableArrayList("filearray");
					if(stringExtra!=null){
						LogUtils.showErrorLog("Uri123","vcarduriList2 = " + stringExtra.toString());
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		advanceCopyFile();
	}

	private void startAppOrOpenCloud() {
		boolean isappruning = ActivityUtil.isAppRunning();
    	// A missing "isLogOut" preference counts as logged in.
    	boolean haslogined = !WeaverApplication.mPref.getBoolean("isLogOut", false);
		LogUtils.showErrorLog("Uri123","isappruning =" +isappruning +" haslogined =" +haslogined );
	// Same as !isappruning || !haslogined. Not running opens WelcomeActivity; running but logged
	// out opens LoginActivity with CLEAR_TOP; running and logged in skips to openH54Cloud.
	if (!isappruning ? true : !haslogined) {
		NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		manager.cancelAll();
		Intent i = null;
		if (isappruning) {
			i = new Intent(SaveCloudActivity.this, LoginActivity.class);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		} else {
			i = new Intent(SaveCloudActivity.this, WelcomeActivity.class);
		}
		// A single share forwards all extras. A multiple share is repackaged under "filearray",
		// the key initData reads back from a "share_form_brower" bundle.
		if (Intent.ACTION_SEND.equals(action)) {
			Log.d("OnePixelActivity", "Intent.ACTION_SEND");
			i.putExtra("share_form_brower", intent.getExtras());
		} else if (Intent.ACTION_SEND_MULTIPLE.equals(action)) {
			Log.d("OnePixelActivity", "Intent.ACTION_SEND_MULTIPLE");
			Bundle extras = new Bundle();
			extras.putParcelableArrayList("filearray", stringExtra);
			i.putExtra("share_form_brower", extras);
		}
		RongContext.getInstance().setCloudDisk(true);

		// With a custom SSO login page the prepared intent i is not started, and the SSO flow
		// opens instead.
		if (isappruning && SsoLoginUtil.isHasCustomLoginPage()) {
			SsoLoginUtil.goToSsoLogin(this);
		} else {
			startActivity(i);
		}
		// finish runs only on the redirect branch; the cloud branch below leaves this activity
		// open.
		finish();

	} else {

		FuncUtil.openH54Cloud(SaveCloudActivity.this);
	}
	}

	/**
	 * A single Uri wins over the list, and from a list only the first element is resolved. An
	 * empty list makes get(0) throw, and that exception is caught and printed.
	 */
	private void advanceCopyFile() {
		try {
			// resolve the shared file's path and hand it to RongContext
		if (fileUri != null) {
			// A file URI inside this app's own data directory is skipped, so no path is stored for
			// it.
			if (isAppPrivateFileUri(fileUri)) {
				return;
			}
			String filePathFromURI = RealPathFromUriUtils.getFilePathFromURI(mContext,fileUri);
			if (!TextUtils.isEmpty(filePathFromURI)) {
				File file = new File(filePathFromURI);
				RongContext.getInstance().setResend_file_path(filePathFromURI);
				LogUtils.showErrorLog("Uri123","ResendListActivity file size = " +file.length());
			}
		}else if (stringExtra != null) {
			if (isAppPrivateFileUri(stringExtra.get(0))) {
				return;
			}
			String filePathFromURI = RealPathFromUriUtils.getFilePathFromURI(mContext,stringExtra.get(0));
			if (!TextUtils.isEmpty(filePathFromURI)) {
				File file = new File(filePathFromURI);
				RongContext.getInstance().setResend_file_path(filePathFromURI);
				LogUtils.showErrorLog("Uri123","ResendListActivity file size = " +file.length());
			}
		}
		}catch (Exception e){
			e.printStackTrace();
		}

}

	/**
	 * Only "file" URIs with a path are checked; anything else returns false. Canonical paths
	 * resolve ".." and links: with dataDir "/d/app", "/d/app/../app/f" becomes "/d/app/f" and
	 * matches. The added separator keeps "/d/appx/f" from matching. An IOException returns true,
	 * so that file is skipped too.
	 */
	private boolean isAppPrivateFileUri(Uri uri) {
		if (uri == null || !"file".equalsIgnoreCase(uri.getScheme()) || uri.getPath() == null) {
			return false;
		}
		try {
			String dataDir = new File(getApplicationInfo().dataDir).getCanonicalPath();
			String path = new File(uri.getPath()).getCanonicalPath();
			return path.equals(dataDir) || path.startsWith(dataDir + File.separator);
		} catch (IOException e) {
			return true;
		}
	}
}

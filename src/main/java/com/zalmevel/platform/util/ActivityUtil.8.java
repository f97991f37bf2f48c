package com.zalmevel.platform.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.webkit.MimeTypeMap;
import android.widget.TextView;
import android.widget.Toast;
import com.calvivik.view.task.Callback;
import com.calvivik.view.task.EMobileTask;
import com.example.base.TextFontUtil;
import com.google.common.io.ByteStreams;
import com.zalmevel.platform.AppClose;
import com.zalmevel.platform.OkHttp.OkHttpHelper;
import com.zalmevel.platform.WebViewActivity;
import com.zalmevel.platform.exception.ExceptionWorkAndToast;
import com.zalmevel.platform.sqlite.CommonSqlHelper;
import com.talrilia.imkit.RongContext;
import com.talrilia.push.PushActionManager;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.MessageDigest;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;
import org.json.JSONObject;
import weaver.fw.com.MainActivity;
import weaver.fw.com.WeaverApplication;
import weaver.fw.com.util.FileUtil;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.util.ObjectToFile;
import weaver.fw.com.util.SsoLoginUtil;
import weaver.fw.com.util.WeaverUtil;
import weaver.fw.com.view.patternlockview.PatternLockUtils;

public class ActivityUtil {
	
	public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {  
        ByteArrayOutputStream output = new ByteArrayOutputStream();  
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);  
        if (needRecycle) {  
            bmp.recycle();  
        }  
          
        // The byte array is taken before close. Recycling comes after compress because compress
        // needs the pixels.
        byte[] result = output.toByteArray();  
        try {  
            output.close();  
        } catch (Exception e) {  
            e.printStackTrace();  
        }  
          
        return result;  
    } 
	
	public static boolean isValid(Context activity,String url){
		if(!TextUtils.isEmpty(url)){
			try{
				// A backslash rejects the URL with a toast. Empty or null input returns false.
				if (url.contains("\\")){
					DisplayToast(activity, "Invalid URL:contains character '\\'");
				}else{
					return true;
				}
			}catch(Exception e){
				e.printStackTrace();
				return true;
			};
		}
		return false;
		
	}
	
	public static String initDownloadFileUrl(String fileid,String pubListClass){
		String url = RongContext.getInstance().getCurrentServiceUrl()  + "/api/media/get"
				+ "?media_id=" + fileid;
		// groupid is appended only when pubListClass has no '|'.
		if(!TextUtils.isEmpty(pubListClass) && !pubListClass.contains("|")){
			url += "&groupid=" + pubListClass;
		}
		return url;
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public static String getCurrentBattery(){
		String battery = "0";
		try {
			BatteryManager mBatteryManager = (BatteryManager) WeaverApplication.application.getSystemService(Context.BATTERY_SERVICE);
			int currentLevel = mBatteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
			// The capacity is a percentage, 0 to 100. @TargetApi adds no runtime check, so "0" is
			// also returned when the call throws.
			battery = currentLevel + "";
			return battery;
		}catch (Exception e){
			e.printStackTrace();
		}
		return battery;
	}

	/**
	 * Global7是2，其余为0
	 */
	public static int getlocationSDKdefValue(){
		int type = 0;
		try{
			String currentPackageName =WeaverApplication.application.getPackageName();
			if(!TextUtils.isEmpty(currentPackageName)){
				if("com.zalmevel.global7".equalsIgnoreCase(currentPackageName)){
					type = 2;
				}else{
					type = 0;
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}

		return type;
	}

	public static boolean isEbook() {
		if (Build.MODEL.contains("EBEN") || Build.MODEL.contains("K8S") || Build.MODEL.contains("T8S")) {
			return true;
		}
		return false;
	}

	public static boolean isPad(Context context) {
		boolean isPad = false;
		try {
			// LARGE and XLARGE both count, since the size constants increase with screen size.
			isPad = (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isPad;
	}

	public static boolean isFold(Context context){
			try{
				if("PEUM00".equalsIgnoreCase(Build.MODEL)){
					return true;
				}
			}catch (Exception e){
				e.printStackTrace();
			}
		return false;
	}

	public static boolean isFoldOpen(Activity activity) {
		try{
			if(isFold(activity)){
				// isFold ignores its argument, so a null activity reaches this check without
				// failing.
				if (activity == null) {
					return false;
				}
				// Display.getMode needs API 23, so older devices always report false.
				if (Build.VERSION.SDK_INT >= 23) {
					int displayHeight = activity.getWindowManager().getDefaultDisplay().getMode().getPhysicalHeight();
					int displayWidth = activity.getWindowManager().getDefaultDisplay().getMode().getPhysicalWidth();
					float densityDpi = activity.getResources().getConfiguration().densityDpi;
					int minLength = Math.min(displayHeight, displayWidth);
					// This is px / dpi * 160, the shorter side in dp. For example, 1800 px at 480
					// dpi gives 3.75 * 160 = 600, which counts as open.
					double oneLengthmm = minLength / densityDpi * 160;
					int cells = (int) oneLengthmm;
					if (cells >= 600) {
						return true;
					}
				}

			}
		}catch (Exception e){
			e.printStackTrace();
		}


		return false;
	}


	public static boolean mayVirtualLocation(Context mContext){
		try {
			// Each condition alone marks the device as suspect: a non-standard files dir, no app
			// for .docx, or developer options on. checkOpenPDFByIntent copies an asset to disk on
			// every call.
			if (getUsersFromMobileISfenshen(mContext) || !checkOpenPDFByIntent(mContext)) {
				return true;
			} else {
				boolean isOpenDevelopmentSet = Settings.Secure.getInt(WeaverApplication.application.getContentResolver(), Settings.Secure.DEVELOPMENT_SETTINGS_ENABLED, 0) > 0;
				if (isOpenDevelopmentSet) {
					return true;
				} else {
					return false;
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}
		return false;
	}

	public static boolean checkOpenPDFByIntent(Context mContext) {
		try {
			FileUtil.copyFromAssets(mContext.getApplicationContext().getAssets(), "test.docx", com.talrilia.common.ObjectToFile.getFilePath() + "/" + "test.docx", false);
			String path = com.talrilia.common.ObjectToFile.getFilePath() + "/test.docx";
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.openxmlformats-officedocument.wordprocessingml.document");
			if (android.os.Build.VERSION.SDK_INT >= 24) {
				// setFlags replaces all flags, so on API 24+ only the read grant remains and the
				// earlier NEW_TASK flag is dropped.
				intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				// The authority string must match the FileProvider declared in the manifest, or
				// getUriForFile throws and the method returns true.
				Uri contentUri = FileProvider.getUriForFile(
						mContext,
						"weaver.fw.com.weaverlibrary.fileProvider",
						new File(path));
				intent.setDataAndType(contentUri, "application/vnd.openxmlformats-officedocument.wordprocessingml.document");
			}
		if (!WeaverUtil.isExistIntentCanResponseWithNoTost(intent, mContext)) {
			return false;
		}else{
			return true;
		}
		}catch (Exception e){
			e.printStackTrace();
		}
		return true;
	}

	public static boolean getUsersFromMobileISfenshen(Context mContext) {
		File targetFile = mContext.getFilesDir();
		boolean canFenshen = true;
		if (targetFile == null) {
			canFenshen = true;
		} else {
			// Only the two standard internal paths of user 0 count as normal. Any other path, or a
			// null files dir, returns true.
			if (targetFile.getAbsolutePath().equals("/data/user/0/" + mContext.getPackageName() + "/files") || targetFile.getAbsolutePath().equals("/data/data/" + mContext.getPackageName() + "/files")) {
				canFenshen = false;
			} else {
				canFenshen = true;
			}
		}
		return canFenshen;
	}

	public static void shwoToastWithTextSize(String text) {
		Toast toast = Toast.makeText(WeaverApplication.application, text, Toast.LENGTH_SHORT);
		try{
			toast.setText(text);
			// If the view or "message" id lookup fails, the catch still shows the toast with
			// default styling.
			int textViewID = android.content.res.Resources.getSystem().getIdentifier("message", "id", "android");
			TextView toastTextView = (TextView) (toast.getView().findViewById(textViewID));
			toastTextView.setGravity(Gravity.CENTER);
			float textSize = toastTextView.getTextSize();
			float fontScale = TextFontUtil.getFontScale();
			float resultSize = textSize * fontScale;
			// getTextSize is in px, so setting px applies only fontScale and does not re-apply
			// density.
			toastTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, resultSize);
			toast.show();
		}catch (Exception e){
			e.printStackTrace();
			toast.show();
		}
	}




	/**
	 * 根据当前Context.getResources返回的配置项判断是否平板设备
	 */
	public static boolean isTabletDevice(Context context)
	{
		int largeBit  = Configuration.SCREENLAYOUT_SIZE_LARGE;
		int mask      = Configuration.SCREENLAYOUT_SIZE_MASK;

		int screenLayout = context.getResources().getConfiguration().screenLayout;
		return ((screenLayout & mask) >= largeBit);
	}


	public static String readTxtFile(String filePath) throws Exception {
		String string = "";
		File file = new File(filePath);
		if (file.isDirectory()) {
			throw new Exception("The File isDirectory()");
		} else {
			try {
				InputStream fileIS = new FileInputStream(file);
				InputStreamReader streamReader = new InputStreamReader(fileIS);
				BufferedReader reader = new BufferedReader(streamReader);
				String line;

				while ((line = reader.readLine()) != null) {
					// Every line, including the last, gets "\n", so the original line endings are
					// not kept.
					string += line + "\n";
				}
				fileIS.close();
			} catch (FileNotFoundException ex) {
				throw new FileNotFoundException(ex.toString());
			} catch (IOException ex) {
				throw new IOException(ex.toString());
			}
		}
		return string;
	}
	/**
	 * 获取签名信息（公钥模数）
	 */
	public static String getSignInfo(Context context) {
		Signature[] sign = null;
		String tempInfo = "";
		try {
			sign = context.getPackageManager().getPackageInfo(
					context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
			// Only the first signer's certificate is read. Any failure yields "".
			tempInfo = parseSignature(sign[0].toByteArray());
			tempInfo = tempInfo.toLowerCase();
		} catch (Exception exc) {
		}

		return tempInfo;
	}
	/**
	 * 解析签名证书，取出公钥的模数
	 */
	public static String parseSignature(byte[] signature) {
		try {
			CertificateFactory certFactory = CertificateFactory
					.getInstance("X.509");
			X509Certificate cert = (X509Certificate) certFactory
					.generateCertificate(new ByteArrayInputStream(signature));
			String tempSrc = "modulus";
			String tempDest = "publicexponent";
			String pubKey = cert.getPublicKey().toString();
			// Lower-casing lets "publicExponent" match the "publicexponent" marker. Stripping
			// whitespace first also folds a spaced "public exponent" into it.
			pubKey = subString(pubKey).replace(",", "").toLowerCase();
			int start = pubKey.indexOf(tempSrc);
			int end = pubKey.indexOf(tempDest);
			// After whitespace and commas are stripped, the key text reads like
			// "modulus:<hex>publicexponent:<hex>". The +8 skips the seven letters of "modulus" and
			// the one separator after them. Only CertificateException is caught here, so a key
			// text without these markers throws to the caller; getSignInfo turns that into "".
			pubKey = pubKey.substring(start + 8, end);
			return pubKey;
		} catch (CertificateException e) {
		}
		return "";
	}
	/**
	 * 去除字符串中的空白字符
	 */
	public static String subString(String str) {
		String dest;
		// \s already covers tab, CR and LF. Empty matches of \s* are replaced by "", so every
		// whitespace run is removed and nothing else changes.
		Pattern p = Pattern.compile("\\s*|\t|\r|\n");
		Matcher m = p.matcher(str);
		dest = m.replaceAll("");
		return dest;
	}
	public static void savePickColorToCache(String color){
		WeaverApplication.mPref.edit().putString(getServerAndUserString()+"bubbleColorKey",color).commit();
	}
	public static String getPickColorFromCache(){
		// A colour under the old unscoped key is copied to the server-and-user key and then
		// removed. Later reads take the else branch.
		String color = WeaverApplication.mPref.getString("bubbleColorKey","");
		if(StringUtil.isNotEmpty(color)){
			// 旧版不区分用户保存的颜色，迁移到当前用户下
			savePickColorToCache(color);
			WeaverApplication.mPref.edit().remove("bubbleColorKey").commit();
			return color;
		}else{
			String bubbleColor = WeaverApplication.mPref.getString(getServerAndUserString()+"bubbleColorKey","");
			return bubbleColor;
		}
	}
	public static boolean isAppRunning(){
		boolean isAppRunning = false;
		try {
			LinkedList<Activity> list = AppClose.getInstance().getActivitys();
			if (list != null) {
				for (Activity activity : list) {
					if (activity instanceof MainActivity) {
						// Only a MainActivity with isOncreate set counts as running.
						if (((MainActivity) activity).isOncreate) {
							isAppRunning = true;
							break;
						}
					}
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}
		return isAppRunning;
	}

	/**
	 * 获取录音文件的总时长（秒）
	 */
	public static double getAudioFileVoiceTime(String path) {

		if (path == null || path.isEmpty())
			return 0;
		MediaPlayer mediaPlayer = new MediaPlayer();
		long inttime = 0;
		try {
			mediaPlayer.setDataSource(path);
			mediaPlayer.prepare();
			inttime = mediaPlayer.getDuration();
		} catch (IOException e) {
		}
		mediaPlayer.stop();
		mediaPlayer.reset();
		mediaPlayer.release();
		// The duration is in ms, so 2500 becomes 2.5 s. It stays 0 when setDataSource or prepare
		// throws IOException.
		double tempInt = (inttime / 1000.0);
		return tempInt;
	}

	public static String getWXAppID(Context context){
		String wxAppID = null;
		if(context.getPackageName().equals("com.zalmevel.emobile7")){
			wxAppID = "YOUR_WX_APP_ID";
		}else if(context.getPackageName().equals("weaver.fw.com")){
			wxAppID = "YOUR_WX_APP_ID";
		}else if(context.getPackageName().equals("com.zalmevel.custom7")){
			wxAppID = "YOUR_CUSTOM_WX_APP_ID";
		}
		return wxAppID;
	}
	public static void openQYSPage(final Context activity, final boolean iscloseQYS, final Handler handler) throws Exception {
		EMobileTask.doAsync(activity, null, LanguageUtil.getText(activity, "opening"), new Callable<JSONObject>() {

			@Override
			public JSONObject call() throws Exception {
				JSONObject mobileJson = null;
				String qysUrl = RongContext.getInstance().getCurrentServiceUrl()  + "/api/agent/client/link/msg";
				Map<String, Object> map = new HashMap<>();
				map.put("em_client_type","3");
				try {
					mobileJson = OkHttpHelper.getInstance(activity).postJsonAndGetJson(qysUrl, map);

				} catch (Exception e) {
					e.printStackTrace();
				}
				return mobileJson;
			}
		}, new Callback<JSONObject>() {

			@Override
			public void onCallback(JSONObject result) {
				if(result != null){
					String errorCode = getDataFromJson(result,"errcode");
					if("0".equals(errorCode)){
						String tourl = getDataFromJson(result,"tourl");
						if(StringUtil.isNotEmpty(tourl)){
							PatternLockUtils.isCloseQYS = iscloseQYS;
							String[] isAppAuthUrl = tourl.split("\\?");
							// tourl must contain a '?'. The auth path goes between path and query,
							// so "a/b?x=1" becomes "a/b" + QYS_ENCRPTY_AUTH_URL + "?x=1".
							String newURL = isAppAuthUrl[0] + WeaverApplication.application.QYS_ENCRPTY_AUTH_URL + "?" + isAppAuthUrl[1];
							Intent intent = new Intent(activity, WebViewActivity.class);
							intent.putExtra("isQYSAuth",true);
							intent.putExtra("isCloseQYS",iscloseQYS);
							intent.putExtra("url", newURL);

							activity.startActivity(intent);
						}
					}
				}else{
					// A null response either resets the close flag and notifies the handler, or
					// logs the user out, depending on iscloseQYS.
					if(iscloseQYS){
						PatternLockUtils.isCloseQYS = false;
						if(handler != null){
							handler.sendEmptyMessage(866);
						}
					}else{
						logOutAndCLoseQYS((Activity) activity);
					}

				}


			}
		}, new Callback<Exception>() {

			@Override
			public void onCallback(Exception result) {
				LogUtils.writeLog2File("RequsetRecord/inwebviewOpenLink", "errorStr\n" + result.toString());
				ExceptionWorkAndToast.ExceptionToast(activity,result);
			}
		}, false, true);
	}

	public static void logOutAndCLoseQYS(final Activity activity) {
		PushActionManager.getInstance().clearAction();
		EMobileTask.doAsync(activity, LanguageUtil.getText(activity, "exit_account"), null, new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				// Single quotes in the login id are doubled so they stay inside the SQL string
				// literal.
				String ojgated = "update AcountHistory set ojgated ='' where kogh='" +
						String.valueOf(WeaverApplication.config.contacts.loginId).replace("'", "''") + "'";// 清空上次登陆用户信息
				CommonSqlHelper.getHelper().execSql(activity, ojgated);
				if (WeaverApplication.config != null && WeaverApplication.config.contacts != null) {
					WeaverApplication.config.contacts.password = "";//清空密码
				}
				ObjectToFile.writeObject(activity, WeaverApplication.config, "config", null);
				return null;
			}
		}, new Callback<Boolean>() {

			@Override
			public void onCallback(Boolean result) {
				try {


					// The flag is cleared and logout runs in both the success and the failure
					// callback, so logout never depends on the local cleanup succeeding.
					WeaverApplication.mPref.edit().putBoolean(getServerAndUserString() + "isOpenQYSAuth", false).commit();

					SsoLoginUtil.logoutAndGoToNativeOrSsoLogin(activity, false, false);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}, new Callback<Exception>() {
			@Override
			public void onCallback(Exception result) {
				try {
					WeaverApplication.mPref.edit().putBoolean(getServerAndUserString() + "isOpenQYSAuth", false).commit();
					SsoLoginUtil.logoutAndGoToNativeOrSsoLogin(activity, false, false);
				} catch (Exception e) {
					result.printStackTrace();
				}

			}
		}, false, true);
	}
	public static boolean isNetworkConnected(Context context) {
		if (context != null) {
			try {
				ConnectivityManager mConnectivityManager = (ConnectivityManager) context
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
				if (mNetworkInfo != null) {
					return mNetworkInfo.isAvailable();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	public static void removeFileByTime(int days,String filePath){
		List<File> dirAllFile = getDirAllFile(new File(filePath));
		// Both times are cut to minute precision before subtracting, and days are floored. For
		// example, 47h59m counts as 1 day. An entry is deleted when its age is at least days.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Date todataDate=new Date(System.currentTimeMillis());
		try {
			todataDate = df.parse(df.format(new Date(System.currentTimeMillis())));
		}catch (Exception e){
			e.printStackTrace();
		}
		// Only the top-level entries of filePath are checked. A matching directory is removed
		// whole by deleteFile.
		for(File tmp : dirAllFile){
			try {
				Date lastModifyTime = df.parse(df.format(new Date(tmp.lastModified())));
				long tempDateValue = todataDate.getTime() - lastModifyTime.getTime();
				long tempDays = tempDateValue / (1000 * 60 * 60 * 24);
				if(days <= tempDays){
					deleteFile(tmp);
				}
			}catch (Exception e){
				e.printStackTrace();
			}
		}
	}

	public static void deleteFile(File file) {
		if (file.isDirectory()) {
			File[] files = file.listFiles();
			for (int i = 0; i < files.length; i++) {
				// Children go first because File.delete fails on a non-empty directory.
				deleteFile(files[i]); //把每个文件用这个方法进行迭代
			}
			file.delete();
		} else if (file.exists()) {
			file.delete();
		}
	}

	public static List<File> getDirAllFile(File dir) {
		List<File> fileList = new ArrayList<File>();
		// listFiles returns null for a non-directory or an I/O error, which gives an empty list.
		// The result is sorted oldest first.
		File[] files = dir.listFiles();
		if (files == null) {
			return fileList;
		}
		for(File tmp:files){
			fileList.add(tmp);
		}
		fileSortByTime(fileList);
		return fileList;
	}

	public static void deleteDir(String filedir,String downloadid) {
		deleteDirWihtFile(new File(filedir),downloadid);
	}

	public static void deleteDirWihtFile(File dir,String downloadid) {
		if (dir != null && dir.exists() && dir.isDirectory())   // 判断是否是一个目录
		{
			for (File file : dir.listFiles()) {
				// Only files whose name contains downloadid are deleted. Directories are searched
				// recursively but never removed.
				if (file.isFile() && file.getName().contains(downloadid))  // 判断是否是一个文件
				{
					file.delete(); // 删除文件
				} else if (file.isDirectory()) {
					deleteDirWihtFile(file,downloadid); // 递规的方式删除文件夹
				}
			}

		} else {
			return;
		}
	}

	public static void fileSortByTime(List<File> fileList){
		Collections.sort(fileList, new Comparator<File>() {
			@Override
			public int compare(File lhs, File rhs) {
					long lastModified1 = lhs.lastModified();
					long lastModified2 = rhs.lastModified();
					// Explicit comparisons order oldest first without subtracting the long values,
					// which could overflow an int result.
					if(lastModified1<lastModified2){
						return -1;
					}else if(lastModified1==lastModified2){
						return 0;
					}else {
						return 1;
					}
			}

		});
	}

	public static String getFileMD5(File file) {
		if (!file.isFile()) {
			return null;
		}
		MessageDigest digest = null;
		FileInputStream in = null;
		byte buffer[] = new byte[1024];
		int len = 0;
		try {
			digest = MessageDigest.getInstance("MD5");
			in = new FileInputStream(file);
			// The file is read in 1 KB chunks. A non-file or any read failure returns null.
			while ((len = in.read(buffer, 0, 1024)) != -1) {
				digest.update(buffer, 0, len);
			}
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return bytesToHexString(digest.digest());
	}
	public static String bytesToHexString(byte[] src) {
		StringBuilder stringBuilder = new StringBuilder("");
		if (src == null || src.length <= 0) {
			return null;
		}
		for (int i = 0; i < src.length; i++) {
			// Masking with 0xFF makes the byte unsigned, and single digits are zero-padded, so
			// 0x0A becomes "0a". Empty or null input gives null.
			int v = src[i] & 0xFF;
			String hv = Integer.toHexString(v);
			if (hv.length() < 2) {
				stringBuilder.append(0);
			}
			stringBuilder.append(hv);
		}
		return stringBuilder.toString();
	}

	public static String getJsApiSuccessData(){
		JSONObject dataObject = new JSONObject();
		try {
			dataObject.put("errCode", 0);
			dataObject.put("clientType", "Android");
		}catch (Exception e){
			e.printStackTrace();
		}
		return dataObject.toString();
	}

	public static File uriToFileApiQ(Uri uri, Context context) {
		File file = null;
		if (uri == null) {
			return file;
		}
		if (uri.getScheme().equals(ContentResolver.SCHEME_FILE)) {
			file = new File(uri.getPath());
		} else if (uri.getScheme().equals(ContentResolver.SCHEME_CONTENT)) {
			ContentResolver contentResolver = context.getContentResolver();
			String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(contentResolver.getType(uri));
			// currentTimeMillis and the rounded random value in 1000..2000 are added as longs
			// before any text is joined. For example, millis + 1523 gives "<sum>.pdf". An unknown
			// MIME type makes getExtensionFromMimeType return null, which appears as "null".
			String displayName = System.currentTimeMillis() + Math.round((Math.random() + 1) * 1000) + "." + extension;
			InputStream is = null;
			try {
				is = contentResolver.openInputStream(uri);
				File cache = new File(context.getCacheDir().getAbsolutePath(), displayName);
				FileOutputStream fos = new FileOutputStream(cache);
				ByteStreams.copy(is, fos);
				file = cache;
				fos.close();
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return file;
	}

	public static String getUpdateClientid(Context mContext) {
		return "weaverGold_scnydx";
	}

	public static boolean intercepte(String hostname, SSLSession session) {
		if (hostname == null || session == null) {
			return false;
		}
		// Null inputs are rejected before the platform default verifier is asked.
		return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
	}

	public static boolean isLargeImg(int width, int height) {
		// Either orientation of at least 4001 x 6001 counts as large. Otherwise a height over
		// three times the width does, e.g. 1000 x 3001.
		if ((width > 4000 && height > 6000) || (width > 6000 && height > 4000)) {
			return true;
		}
		// 长图：高度超过宽度的三倍
		return height > width * 3;
	}

}

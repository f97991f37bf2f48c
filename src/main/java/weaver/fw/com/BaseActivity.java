/*
 * Checks a server for a newer app version, offers it through an update dialog, downloads the
 * package with a progress dialog and passes the file to installApk. It also turns denied
 * permissions into localized toasts and applies the configured watermark to the screen's root
 * view. updateDataFromServer runs the version check as an async task and stores newVersionNumber,
 * updateUrl and urlBak in fields. It then posts message 100 so the handler opens the update
 * dialog. That dialog calls back into downLoadFun, which goes through downLoadApk to startDownLoad
 * on a worker thread. A failed primary download offers one retry with urlBak before an error
 * dialog is shown.
 */
package weaver.fw.com;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.calvivik.view.task.Callback;
import com.calvivik.view.task.EMobileTask;
import com.zalmevel.platform.AppClose;
import com.zalmevel.platform.OkHttp.OkHttpHelper;
import com.zalmevel.platform.bean.UpdataInfo;
import com.zalmevel.platform.listener.SizeDownLoadListener;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.Root;
import com.zalmevel.platform.util.StringUtil;
import com.zalmevel.platform.widget.WaterLinelayout;
import com.zalmevel.platform.widget.WaterRelativeLayout;
import com.talrilia.imkit.RongIM;
import com.talrilia.imkit.widget.ISimpleDialogListener;
import com.talrilia.imkit.widget.UpdateDialogFragment;

import io.rong.imlib.RongIMClient;

import java.io.File;
import java.net.URLEncoder;
import java.text.NumberFormat;
import java.util.Locale;
import java.util.concurrent.Callable;

import org.json.JSONObject;

import weaver.fw.com.util.CalUtil;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.util.LocalManageUtil;
import weaver.fw.com.util.WeaverUtil;
import weaver.fw.com.weaverlibrary.R;

public class BaseActivity extends com.zalmevel.platform.BaseActivity implements RongIMClient.ConnectionStatusListener, ISimpleDialogListener{
	/**
	 * Passed to the update dialog only in the non-MainActivity branch of message 100.
	 */
	boolean isOnlineUpdate = false;
	/**
	 * Filled from the JSON "version" field before message 100 is posted, so the handler and the
	 * APK file name both see the new value.
	 */
	public String newVersionNumber = "";
	private Dialog dialog;
	public static boolean isUpdataDialogShowLestOnce;
	/**
	 * Re-bound to a freshly inflated layout on every downLoadApk call; the progress callback
	 * writes to whichever views were bound last.
	 */
	private TextView percent, size, downloadUpdatingText;
	private ProgressBar progressBar;
	private static boolean isOtherLoginShow;
	/**
	 * The Handler is built with no looper argument, so it binds to the looper of the thread that
	 * creates the activity. Code 3 shows the download-failure toast, code 100 opens the update
	 * dialog with msg.obj as the URL, and any other code is ignored.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 22222:
				break;

			case 3:
				DisplayToast(getResources().getString(
						R.string.download_fail));
				break;

			case 100: {
				try {
					if (msg.what == 100) {
						String url = msg.obj == null ? "" : msg.obj
								.toString();
						// MainActivity shows the dialog on every message; other screens show it
						// only while isFirstClick is false. This branch sets the flag, and
						// firstClick resets it, so repeated checks do not stack dialogs.
						if(BaseActivity.this instanceof MainActivity)
							UpdateDialogFragment.show(BaseActivity.this, true,newVersionNumber, url);
						else{
							if(!isFirstClick){
								isFirstClick = true;
								UpdateDialogFragment.show(BaseActivity.this, true,
										newVersionNumber, isOnlineUpdate, url);
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}

			default:
				break;
			}
		}
	};
	private UpdataInfo info;
	/**
	 * Primary package address from the JSON "url" field; downLoadFun downloads from it.
	 */
	private String updateUrl;
	/**
	 * Backup package address from the JSON "urlBak" field; it is cleared at the start of each
	 * check and again once it has been offered after a failure.
	 */
	private String urlBak;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Base address of the server, used later to build the theme config URL for
		// cacheServerConfigData.
		server = getIntent().getStringExtra("server");
		// Registers this activity so onChanged receives connection status changes from the IM
		// client.
		RongIM.setConnectionStatusListener(this);
	}

	public void setTitle(String title, int titleId) {
		// Any failure, such as no view with that id or a view that is not a TextView, is caught
		// and printed, and the title stays unchanged.
		try {
			TextView titleTv = findViewById(titleId);
			titleTv.setText(title);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void setSecondTitle(String title, int titleId) {
		try {
			// An empty title leaves the view's visibility and text untouched; a non-empty one also
			// forces the view to VISIBLE.
			if (StringUtil.isNotEmpty(title)) {
				TextView titleTv = findViewById(titleId);
				titleTv.setVisibility(View.VISIBLE);
				titleTv.setText(title);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	/**
	 * syscid falls back to the stored value when empty. updateApp false skips the update prompt
	 * even when the versions differ. shoudloadDateAfterUpdate caches the theme config on both the
	 * no-update path and the update path. The task's returned string is what the success callback
	 * receives.
	 */
	public void updateDataFromServer(final String syscid,final boolean shoudloadDateAfterUpdate,final boolean updateApp) {
	    EMobileTask.doAsync(BaseActivity.this, null, null, new Callable<String>() {
	        @Override
	        public String call() throws Exception {
	            String adpn = null;
	            try {
	                // The one-argument URLEncoder.encode uses the platform default charset; a
	                // failure leaves adpn empty rather than aborting the check.
	                adpn = URLEncoder.encode(getPackageName());
	            } catch (Exception e) {
	                e.printStackTrace();
	            }
	            if (StringUtil.isEmpty(adpn)) {
	                adpn = "";
	            }
	            String retcid = syscid;
	            try {
	                // The fallback key is the server-and-user string plus "_syscid", with "" as
	                // the default.
	                if (StringUtil.isEmpty(retcid))
	                    retcid = WeaverApplication.mPref.getString(ActivityUtil.getServerAndUserString() + "_syscid", "");
	            } catch (Exception e) {
	                e.printStackTrace();
	            }
	
	            // Each of the four version values has its own try block, so a failure affects only
	            // that value, leaving it empty or unencoded, and the request is still built.
	            String serverV = "";
	            try {
	                serverV = WeaverApplication.mPref.getString(ActivityUtil.getServerAndCurrentUserNameStringDefault() + "_server_version", "");
	                serverV = URLEncoder.encode(serverV);
	            } catch (Exception e) {
	                e.printStackTrace();
	            }
	
	            String secV = "";
	            try {
	                secV = WeaverApplication.mPref.getString(ActivityUtil.getServerAndCurrentUserNameStringDefault() + "_security_version", "");
	                secV = URLEncoder.encode(secV);
	            } catch (Exception e) {
	                e.printStackTrace();
	            }
	
	            String msgSecV = "";
	            try {
	                msgSecV = WeaverApplication.mPref.getString(ActivityUtil.getServerAndCurrentUserNameStringDefault() + "_msg_security_version", "");
	                msgSecV = URLEncoder.encode(msgSecV);
	            } catch (Exception e) {
	                e.printStackTrace();
	            }
	
	            String msgServerV = "";
	            try {
	                msgServerV = WeaverApplication.mPref.getString(ActivityUtil.getServerAndCurrentUserNameStringDefault() + "_msg_server_version", "");
	                msgServerV = URLEncoder.encode(msgServerV);
	            } catch (Exception e) {
	                e.printStackTrace();
	            }
	
	            // Every variable parameter is URL-encoded before concatenation; mobileForce is
	            // always sent as 1.
	            String url = "https://emobile.zalmevel.com.cn/clientupgrade.do?clientid=" + ActivityUtil.getUpdateClientid(BaseActivity.this) + "&mobileForce=1" + "&adpn=" + adpn + "&serverVersion=" + serverV + "&securityVersion=" + secV + "&msgSecurityVersion=" + msgSecV + "&msgServerVersion=" + msgServerV + "&model=" + URLEncoder.encode(Build.MODEL) + "&clientOSVersion=" + URLEncoder.encode(Build.VERSION.SDK) + "&cid=" + URLEncoder.encode(retcid);
	
	            // 配置了 update_check_android 时改用服务器的更新检查接口
	            if (WeaverApplication.config != null && WeaverApplication.config.update_check_android) {
	                // The language comes from the app's chosen locale; a Taiwan country code
	                // overrides it. Example: zh-TW gives lang_type=zh_TW, while zh-CN gives
	                // lang_type=zh.
	                Locale l = LocalManageUtil.getSetLanguageLocale(WeaverApplication.application);
	                String country = l.getCountry();
	                String language = l.getLanguage();
	                if ("TW".equalsIgnoreCase(country)) {
	                    language = "zh_TW";
	                }
	                url = WeaverApplication.application.getServerAddressNoEmp() + "/client/updateCheck?client_type=3&lang_type=" + language;
	            }
	
	            JSONObject json = null;
	            boolean hasReturnEncry = false;
	            String result = null;
	            Exception requestError = null;
	            // 取版本更新信息
	            urlBak = "";
	
	            // Three outcomes are possible. If the request throws, result stays null and the
	            // exception is kept for the return value. If the body is not plain JSON, result is
	            // non-null and hasReturnEncry triggers decryption. Otherwise json is parsed
	            // directly.
	            try {
	                result = OkHttpHelper.getInstance(BaseActivity.this).getAndGetString(url);
	                json = new JSONObject(result);
	            } catch (Exception e) {
	                hasReturnEncry = result != null;
	                if (result == null) requestError = e;
	            }
	
	            // 返回内容不是明文 JSON 时按加密内容解密
	            if (hasReturnEncry) {
	                try {
	                    // The decryption key comes from the string resource ud; if decryption or
	                    // parsing fails, json stays as it was and the version lookup below runs on
	                    // it.
	                    String tmpR = ActivityUtil.rsaSegmentDecrypt(result, BaseActivity.this.getResources().getString(R.string.ud));
	                    json = new JSONObject(tmpR);
	                } catch (Exception e) {
	                    e.printStackTrace();
	                }
	            }
	
	            // The server version is compared with the installed versionName by exact string
	            // equality, not by ordering. For example, server "8.0.1" against installed "8.0.2"
	            // counts as an update.
	            String newVersion = ActivityUtil.getDataFromJson(json, "version");
	            String currentVersion = ActivityUtil.getVersionName(BaseActivity.this);
	
	            // The literal text "null" is treated like an empty version. This path returns
	            // either the request error's text or the localized "no_need_to_update" message.
	            if (!updateApp || StringUtil.isEmpty(newVersion) || "null".equals(newVersion)
	                    || newVersion.equals(currentVersion)) {
	                if (shoudloadDateAfterUpdate) {
	                    String themeUrl = BaseActivity.this.server + "/api/theme/client/get?client_type=3";
	                    WeaverUtil.cacheServerConfigData(BaseActivity.this, BaseActivity.this.server, themeUrl);
	                }
	                return requestError != null ? requestError.toString() : LanguageUtil.getText(BaseActivity.this, "no_need_to_update");
	            }
	
	            // The fields are set before message 100 is posted so the handler reads the new
	            // version number. The message is posted only when a non-empty url exists, and this
	            // path returns null to the callback.
	            newVersionNumber = newVersion;
	            ActivityUtil.downLoadHtml(BaseActivity.this, json);
	            updateUrl = ActivityUtil.getDataFromJson(json, "url");
	            urlBak = ActivityUtil.getDataFromJson(json, "urlBak");
	            if (StringUtil.isNotEmpty(updateUrl)) {
	                Message _msg = new Message();
	                _msg.what = 100;
	                _msg.obj = updateUrl;
	                handler.sendMessage(_msg);
	            }
	
	            if (shoudloadDateAfterUpdate) {
	                String themeUrl = BaseActivity.this.server + "/api/theme/client/get?client_type=3";
	                WeaverUtil.cacheServerConfigData(BaseActivity.this, BaseActivity.this.server, themeUrl);
	            }
	            return null;
	        }
	    }, new Callback<String>() {
	
	        @Override
	        public void onCallback(String result) {
	            try {
	
	                // SettingActivity toasts the returned text, which is null on the update path.
	                // MainActivity starts the calendar service, runs the optional root check and
	                // then forces the pattern screen. Other subclasses do nothing here.
	                if (BaseActivity.this instanceof SettingActivity) {
	                    ActivityUtil.DisplayToast(BaseActivity.this, result);
	                } else if (BaseActivity.this instanceof MainActivity) {
		                    // 登陆成功后启动取日程服务
		                    CalUtil.getInstance().startCalService(BaseActivity.this);
							//登录后判断是否root设备
							if(WeaverApplication.config != null && WeaverApplication.config.and_root_check && new Root().isDeviceRooted()){
								// The prompt's button has no listener, and logOUt is scheduled
								// 2000 ms later whatever the user does. forceStartActivity below
								// still runs in this case.
								AlertDialog.Builder alertBuilder = new AlertDialog.Builder(BaseActivity.this);
								alertBuilder.setTitle(BaseActivity.this.getResources().getString(R.string.prompt));
								alertBuilder.setMessage(BaseActivity.this.getString(R.string.mobile_rooted));
								alertBuilder.setPositiveButton(BaseActivity.this.getString(R.string.sure),null);
								alertBuilder.show();
								new Handler().postDelayed(new Runnable() {
									
									@Override
									public void run() {
										logOUt();
									}
								}, 2000);
							}
		                    SetPatternActivity.forceStartActivity(AppClose.getInstance().getCurrActivity());
	                    }
	
	            } catch (Exception e) {
	                e.printStackTrace();
	            }
	        }
	    }, new Callback<Exception>() {
	
	        @Override
	        public void onCallback(Exception e) {
	
	        }
	    });
	}

	@Override
	public void onChanged(RongIMClient.ConnectionStatusListener.ConnectionStatus status) {
        try {
	        Activity curr = AppClose.getInstance().getCurrActivity();
			// Only a kick by another client counts, and only when the current activity is not the
			// login screen; the handler accepts message 22222 without further action.
			if(!(curr instanceof LoginActivity) && status == RongIMClient.ConnectionStatusListener.ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT){
				handler.sendEmptyMessage(22222);
			}
        } catch (Exception e) {
            e.printStackTrace();
        }
	}
	@Override
	public void autoDownloadAPKwhenWifi() {}

	@Override
	public void deleteDownloadedAPK() {}

	@Override
	public void downLoadFun() {
		downLoadApk(true, updateUrl);
	}
	
	boolean isFirstClick;

	@Override
	public void firstClick() {
		isFirstClick = false;
	}

	@Override
	public void onNegativeButtonClicked(int i) {}

	@Override
	public void onPositiveButtonClicked(int i) {}
	
	/**
	 * A URL containing "loadUseWeb=1" is opened in the system browser and returns without touching
	 * the isLoadingAPK flag or the dialog. Otherwise the flag is set, the dialog is reused once
	 * created, a new layout is inflated and the download starts before the dialog is shown as
	 * non-cancelable.
	 */
	private void downLoadApk(final boolean dia, final String url) {
		if(StringUtil.isNotEmpty(url) && url.contains("loadUseWeb=1")){
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				Uri content_url = Uri.parse(url);
				intent.setData(content_url);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
				ActivityUtil.DisplayToast(BaseActivity.this, "调用系统浏览器打开失败");
			}
			return;
		}
		
		WeaverApplication.mPref.edit().putBoolean("isLoadingAPK", true).apply();
		if (dialog == null)
			dialog = new Dialog(this,R.style.AlertDialogStyle);
		// FLAG_SECURE keeps the dialog window out of screenshots and screen recordings when the
		// config asks for it.
		if(WeaverApplication.config != null && WeaverApplication.config.and_no_screenshot){
			dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
		}
		View view = View.inflate(this, R.layout.down_load_layout, null);
		progressBar = view.findViewById(R.id.progressBar);
		percent = view.findViewById(R.id.percenter);
		size = view.findViewById(R.id.size);
		downloadUpdatingText = view.findViewById(R.id.text);
		downloadUpdatingText.setText(LanguageUtil.getText(BaseActivity.this,
				"download_updating"));
		// The download thread posts its view updates through runOnUiThread, so the views bound
		// above must be assigned before this call.
		startDownLoad(dia, url);
		if (dia) {
			dialog.setContentView(view);
			dialog.setCancelable(false);
			dialog.show();
		}
	}

	private String checkPermissionTip(String permission) {
		// Matching is case-insensitive and the first matching branch wins; any permission not
		// listed gets the generic "unable_relative_perssion" text.
		if (permission.equalsIgnoreCase("android.permission.RECORD_AUDIO"))
			return getResources().getString(R.string.app_name) + LanguageUtil.getText(BaseActivity.this,"unable_audio_perssion");
		else if (permission.equalsIgnoreCase("android.permission.CAMERA"))
			return getResources().getString(R.string.app_name) + LanguageUtil.getText(BaseActivity.this,"unable_camera_perssion");
		else if (permission.equalsIgnoreCase("android.permission.READ_EXTERNAL_STORAGE") || permission.equalsIgnoreCase("android.permission.WRITE_EXTERNAL_STORAGE"))
			return getResources().getString(R.string.app_name) + LanguageUtil.getText(BaseActivity.this,"unable_file_perssion");
		else if (permission.equalsIgnoreCase("android.permission.WRITE_CONTACTS") || permission.equalsIgnoreCase("android.permission.READ_CONTACTS"))
			return getResources().getString(R.string.app_name) + LanguageUtil.getText(BaseActivity.this,"unable_address_book_perssion");
		else if (permission.equalsIgnoreCase("android.permission.ACCESS_FINE_LOCATION")  || permission.equalsIgnoreCase("android.permission.ACCESS_COARSE_LOCATION") )
			return LanguageUtil.getText(BaseActivity.this,"app_name") + LanguageUtil.getText(BaseActivity.this,"unable_location_perssion");
		else if (permission.equalsIgnoreCase("android.permission.READ_CALENDAR") )
			return LanguageUtil.getText(BaseActivity.this,"app_name") + LanguageUtil.getText(BaseActivity.this,"unable_schedule_perssion");		
		else if (permission.equalsIgnoreCase("android.permission.READ_CONTACTS") )
			return LanguageUtil.getText(BaseActivity.this,"app_name") + LanguageUtil.getText(BaseActivity.this,"unable_address_perssion");	
		else if (permission.equalsIgnoreCase("android.permission.READ_PHONE_STATE"))
			return LanguageUtil.getText(BaseActivity.this,"app_name") + LanguageUtil.getText(BaseActivity.this,"unable_device_perssion");
		else
			return getResources().getString(R.string.app_name) + LanguageUtil.getText(BaseActivity.this,"unable_relative_perssion");
	}
	
	@Override	
	 public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
		// For request 100, the first denied permission ends the loop. A background-location denial
		// returns silently, any other denial shows one toast, and neither calls super. For
		// example, results [granted, denied] for [CAMERA, RECORD_AUDIO] show the audio tip. Fully
		// granted results and other request codes go to super.
		if (requestCode == 100) {
			for (int i = 0; i < grantResults.length; i++) {
				if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
					String perssion = permissions[i];
					if(StringUtil.isNotEmpty(perssion) && perssion.equals("android.permission.ACCESS_BACKGROUND_LOCATION"))
						return;
					ActivityUtil.DisplayShortToast(BaseActivity.this, checkPermissionTip(perssion));
					return;
				}
			}
		}
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);  
	}
	
	
	public void startDownLoad(final boolean dia, final String url) {
		new Thread() {
			@Override
			public void run() {
				try {
					// "https" is removed before "http"; in the reverse order, "http" would match
					// first inside "https" and leave a stray "s" in the file name.
					String serverUrl = WeaverApplication.application.getServerAdd().replace("client.do", "");
					serverUrl = ActivityUtil.getEnglishOrNomberForString(serverUrl).replace("https", "").replace("http", "");
					String apkName = "Emobile_" + serverUrl + "_" + newVersionNumber + ".apk";
					// The file is stored in the app cache directory and named by server and
					// version, so packages for different servers or versions get separate files.
					final File apk = new File(getCacheDir(), apkName);
					SizeDownLoadListener downLoadCallback = new SizeDownLoadListener() {
						@Override
						public void success(Object response) {
							// The progress dialog is dismissed only if it was shown; installApk
							// then receives the downloaded file.
							if (dia)
								dialog.dismiss();
							installApk(apk);
						}

						@Override
						public void failed(final Exception e) {
							if (dia)
								dialog.dismiss();
							runOnUiThread(new Thread() {
								@Override
								public void run() {
									// 主地址下载失败时提示改用备份地址
									if (StringUtil.isNotEmpty(urlBak)) {
										final String finalUrl = urlBak;
										urlBak = "";
										com.talrilia.imkit.widget.AlertDialog dialog = new com.talrilia.imkit.widget.AlertDialog(BaseActivity.this).builder();
										dialog.setCancelable(true);
										dialog.setTitle(LanguageUtil.getText(BaseActivity.this, "prompt"));
										dialog.setMsg(LanguageUtil.getText(BaseActivity.this,"load_failed_try_again"));
										dialog.setNegativeButton(LanguageUtil.getText(BaseActivity.this, "cancel"), new View.OnClickListener() {
											@Override
											public void onClick(View arg0) {

											}
										});
										dialog.setPositiveButton(LanguageUtil.getText(BaseActivity.this,"sure"), new View.OnClickListener() {

											@Override
											public void onClick(View v) {
												// Retrying goes back through downLoadApk, so the
												// backup download gets its own progress dialog and
												// sets the isLoadingAPK flag again.
												downLoadApk(true, finalUrl);

											}
										});
										dialog.show();
									} else {
										ActivityUtil.sureDialog(BaseActivity.this,
												"提示", e.toString() + "\n" + e.getMessage());
									}
								}
							});
						}

						@Override
						public void onDownLoading(final float currSize,
								final float total) {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									if (dia) {
										// Example: 5,242,880 of 20,971,520 bytes gives progress 25
										// and size text "5M/20M"; NumberFormat applies the default
										// locale's grouping and decimals.
										int progress = (int) ((currSize / total) * 100f);
										progressBar.setProgress(progress);
										percent.setText(progress + "%");
										NumberFormat numberFormat = NumberFormat
												.getNumberInstance();
										String totals = numberFormat
												.format((total) / (float) 1024 / (float) 1024);
										size.setText(numberFormat
												.format((currSize)
														/ (float) 1024
														/ (float) 1024)
												+ "M" + "/" + totals + "M");
									}
								}
							});

						}

						@Override
						public void onDownLoading(long res) {

						}
					};
					OkHttpHelper.getInstance(BaseActivity.this).downLoadFile(url, apk, downLoadCallback);
					// The flag is reset once downLoadFile returns; success or failure is then
					// reported through the listener.
					WeaverApplication.mPref.edit().putBoolean("isLoadingAPK", false).apply();
				} catch (Exception e) {
					// Synchronous failures reset the flag, post message 3 for the failure toast
					// and dismiss the dialog when it was shown.
					WeaverApplication.mPref.edit().putBoolean("isLoadingAPK", false).apply();
					if (dia) {
						Message msg = new Message();
						msg.what = 3;
						handler.sendMessage(msg);
					}
					e.printStackTrace();
					if (dia)
						dialog.dismiss();
				}
			}
		}.start();
	}

	public void DisplayToast(String str) {
		Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
	}

	public String getVersionName() throws Exception {
		// A package lookup failure propagates to the caller as an exception.
		PackageManager packageManager = getPackageManager();
		PackageInfo packageInfo;
		packageInfo = packageManager
				.getPackageInfo(getPackageName(), 0);
		return packageInfo.versionName;
	}
	
	@Override
	protected void setWaterView(boolean isWaterRelativeLayout) {
		// The one-argument form always draws the watermark on top.
		setWaterView(isWaterRelativeLayout, true);
	}
	
	@Override
	protected void setWaterView(boolean isWaterRelativeLayout, boolean waterOnTop) {
		// root_view must be a WaterRelativeLayout or a WaterLinelayout to match the flag; the
		// watermark is applied only when config and watermarkData are both present, with
		// enable_all passed through.
		if (isWaterRelativeLayout) {
			WaterRelativeLayout relativeLayout =findViewById(R.id.root_view);
			if(WeaverApplication.config != null && WeaverApplication.config.watermarkData != null){
				relativeLayout.setWaterOnTop(waterOnTop);
				relativeLayout.setWarterMart(WeaverApplication.config.watermarkData, WeaverApplication.config.watermarkData.enable_all);
			}
		} else {
			WaterLinelayout linearLayout = findViewById(R.id.root_view);
			if(WeaverApplication.config != null && WeaverApplication.config.watermarkData != null){
				linearLayout.setWaterOnTop(waterOnTop);
				linearLayout.setWarterMart(WeaverApplication.config.watermarkData, WeaverApplication.config.watermarkData.enable_all);
			}
		}
	}
}

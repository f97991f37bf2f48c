/*
 * Plays a single video full screen, first looking for a local copy and otherwise downloading it
 * into the app's downloadvideo folder as msg_id.videoType. downLoadFile picks the source and
 * starts DownLoadTask, asking first through showNetDialog when the network is not Wi-Fi; the
 * task's onPostExecute then calls startPlayer. The shared hasDownLoad flag tells the close button,
 * back key and error listener whether the cached file is complete or should be deleted.
 * Long-pressing the video opens a sheet whose items save the file into DCIM/Camera or share it.
 */
package com.talrilia.imkit.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.VideoView;

import com.example.base.util.NavBarUtil;
import com.zalmevel.platform.BaseActivity;
import com.zalmevel.platform.OkHttp.OkHttpHelper;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.StringUtil;
import com.zalmevel.platform.widget.IosDialog;
import com.talrilia.common.FileUtils;
import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.model.SheetItem;
import com.talrilia.imkit.widget.RoundProgressView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import weaver.fw.com.WeaverApplication;
import weaver.fw.com.listener.OnSheetMyItemClickListner;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.util.ShareUtils;
import weaver.fw.com.weaverlibrary.R;

/**
 *  视频播放页面
 */
public class VideoPlayerActivity extends BaseActivity  {
	/**
	 * Current download task, kept so onDestroy can cancel it while it is still running and delete
	 * its partial file.
	 */
	private DownLoadTask tastk;
	/**
	 * True once playback starts or progress reaches 100; while false, the cache file is treated as
	 * partial and deleted on close or back.
	 */
	private boolean hasDownLoad = false;
	private RoundProgressView roundProgressBar;
	private String msg_id;
	private String videoType;
	private RelativeLayout rl_view;
	
	private VideoView vv_video;
	private Context context;
	private String video_path;
	private View tv_back;
	private String mVideo_name;
	private String cookieString;
	/**
	 * Starting ring value, so the progress view shows a little progress before any bytes arrive.
	 */
	private int defaultprogress = 3;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.video_player_layout);
		context = this;
		roundProgressBar = findViewById(R.id.roundProgressBar);
		vv_video = findViewById(R.id.vv_video);
		tv_back = findViewById(R.id.tv_back);
		rl_view = findViewById(R.id.rl_view);
		roundProgressBar.setProgress(defaultprogress);
		Intent intent = getIntent();
		String url = intent.getStringExtra("url");
		videoType = intent.getStringExtra("videoType");
		msg_id = intent.getStringExtra("msg_id");
		mVideo_name = intent.getStringExtra("video_name");
		// An explicit video_path from the intent wins; otherwise the default is the same cache
		// path that DownLoadTask writes to.
		if(intent.hasExtra("video_path")){
			video_path = intent.getStringExtra("video_path");
		}else {
			video_path = Environment.getExternalStorageDirectory()+"/Android/data/" + getPackageName() + "/downloadvideo/"
			 + msg_id +"."+videoType ;
		}
		// Must run after video_path is set, because downLoadFile and saveFileOrShare read that
		// field first.
		downLoadFile(url,videoType,msg_id,mVideo_name);
		tv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// downLoadFile plays any cache file with nonzero length, so a truncated download
				// left here would be played as if complete next time.
				if (!hasDownLoad) {
					File video = new File(Environment.getExternalStorageDirectory()+"/Android/data/" + getPackageName() + "/downloadvideo/"
									+ msg_id +"."+videoType );
					if(video.exists()){
						video.delete();
					}
				}
				video_path = null;
				VideoPlayerActivity.this.finish();
			}
		});
	}

	/**
	 * Item ids 1 and 2 match the SheetItem ids built in createIosDialog: 1 saves the video and 2
	 * shares it.
	 */
	private void addSheet(IosDialog iosDialog, List<SheetItem> items) {
		if (ActivityUtil.isActivityDestory(this)) {
			return;
		}

		iosDialog
				.setSheetItems(items, new OnSheetMyItemClickListner() {

					@Override
					public void onClickItem(int itemId) {
						switch (itemId) {
							case 1:
								saveFileOrShare(false);
								break;
							case 2:
								saveFileOrShare(true);
								break;

							default:
								break;
						}
					}

				});
		iosDialog.show();
	}

	/**
	 * Finds the file in the same order as downLoadFile: video_path, then videorecord/mVideo_name
	 * when video_path is empty, then downloadvideo/msg_id.videoType. Only a file with nonzero
	 * length is passed on; otherwise a not-found toast is shown.
	 */
	private void saveFileOrShare(boolean isShare) {
		File rootFile = Environment.getExternalStorageDirectory();
		String defaultDir = this.getString(R.string.rc_image_default_saved_path);
		File defaultDirFile = new File(rootFile, defaultDir);
		if (!defaultDirFile.exists()) {
			defaultDirFile.mkdirs();
		}
		File file;
		if(StringUtil.isNotEmpty(video_path)){
			file = new File(video_path);
		}else {
		file = new File(Environment.getExternalStorageDirectory() + "/Android/data/" + VideoPlayerActivity.this.getPackageName() + "/videorecord/" + mVideo_name);
		}
		if(file.exists() && file.length() > 0){
			saveFile(file,file.getName(),isShare);
		}else {
		File directory = new File(Environment.getExternalStorageDirectory() + "/Android/data/" + VideoPlayerActivity.this.getPackageName() + "/downloadvideo/");
		if (directory.exists()) {
             File cachefile = new File(directory,msg_id + "." + videoType);
			if (cachefile.exists() && cachefile.length() > 0) {
				saveFile(cachefile,cachefile.getName(),isShare);
			} else {
				Toast.makeText(VideoPlayerActivity.this, LanguageUtil.getText(this, "rc_src_file_not_found"), Toast.LENGTH_LONG)
                                .show();
			}
		} else {
			Toast.makeText(VideoPlayerActivity.this, LanguageUtil.getText(this, "rc_src_file_not_found"), Toast.LENGTH_LONG).show();
		}
	}

	}


	/**
	 * Sharing passes a Uri from ShareUtils to the share helper. Saving copies the file under its
	 * own name into DCIM/Camera. Any exception from either branch shows the failure toast.
	 */
	private void saveFile(File cachefile, String name, boolean isShare) {
		try {
			if (isShare) {
				Uri fileUri = ShareUtils.getFileUri(VideoPlayerActivity.this, cachefile);
				ShareUtils.shareVideo(VideoPlayerActivity.this, fileUri);
			} else {
				String filePath=Environment
						.getExternalStorageDirectory()
						.getAbsolutePath() +
						File.separator + "DCIM" +
						File.separator + "Camera";
				File dirs = new File(filePath);
				// mkdir creates only the last folder, so this relies on DCIM already existing.
				if(!dirs.exists()){
					dirs.mkdir();
				}
				File saveFile = FileUtils.copyFile(cachefile, dirs.getPath() + File.separator, name);
				Uri uri=Uri.fromFile(saveFile);
				// The media-scanner broadcast makes the copied file appear in gallery apps without
				// waiting for a rescan.
				sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
				ActivityUtil.DisplayToast(this, getString(R.string.save_success));
			}
		} catch (Exception e) {
			ActivityUtil.DisplayToast(this, getString(R.string.save_failure));
			e.printStackTrace();
		}
	}

	/**
	 * Plays the first local file that exists with nonzero length; only when none is found and url
	 * is non-empty does it download. With an empty url nothing starts and the ring stays at its
	 * default value.
	 */
	private void downLoadFile(String url,String videoType,String msg_id,String name) {
		File file;
		if(StringUtil.isNotEmpty(video_path)){
		file = new File(video_path);
	   }else {
      file = new File(Environment.getExternalStorageDirectory() + "/Android/data/" + VideoPlayerActivity.this.getPackageName() + "/videorecord/" + name);	   	
	   }
		if(file.exists() && file.length() > 0){
			roundProgressBar.setVisibility(View.GONE);
			startPlayer(file.getPath());
		}else {
			File directory = new File(Environment.getExternalStorageDirectory()+"/Android/data/" + getPackageName() + "/downloadvideo/");
			// Only the exact value "WIFI" skips the confirmation dialog, so mobile data and the
			// empty string returned for no connection both prompt the user.
			String netStatus = getCurrentNetStatus();

			if (directory.exists()) {
				File videofile = new File(directory, msg_id + "." + videoType);
				if (videofile.exists() && videofile.length()>0) {
					roundProgressBar.setVisibility(View.GONE);
					startPlayer(videofile.getPath());
				} else {
					if (!StringUtil.isEmpty(url)) {
						// Removes a leftover zero-length file before a new download writes to the
						// same name.
						videofile.delete();

						if(!"WIFI".equals(netStatus)){
							showNetDialog( url, videoType,  msg_id);
							return;
						}
						tastk = new DownLoadTask();
						tastk.execute(url, videoType, msg_id);
					}
				}
			} else {
				if (!StringUtil.isEmpty(url)) {
					if(!"WIFI".equals(netStatus)){
						showNetDialog( url, videoType,  msg_id);
						return;
					}
					tastk = new DownLoadTask();
					tastk.execute(url, videoType, msg_id);
				}
			}
		}

	}

	/**
	 * The dialog cannot be cancelled, so the user must pick a button: the positive button closes
	 * the screen and the negative button starts the download.
	 */
	private void showNetDialog(final String url,final String videotype,final   String msg_id){
		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);
		builder.setMessage(LanguageUtil.getText(this, "video_use_4g"));
		builder.setCancelable(false);
		builder.setPositiveButton(LanguageUtil.getText(this, "stop_play"), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				dialogInterface.dismiss();
				finish();
			}
		});
		builder.setNegativeButton(LanguageUtil.getText(this, "contiue_play"), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				tastk = new DownLoadTask();
				tastk.execute(url, videotype, msg_id);
				dialogInterface.dismiss();
			}
		});
		builder.show();
	}



	
	/**
	 * Called from doInBackground for each chunk. Values are capped at 100 and never move the ring
	 * backwards: 105 becomes 100 and sets hasDownLoad, and 2 while the ring shows 3 stays at 3.
	 */
	private void setVedioProgress(int num) {
		if (num >= 100) {
			num = 100;
			hasDownLoad = true;
		}
		if(num < roundProgressBar.getProgress()){
			num = roundProgressBar.getProgress();
		}
		roundProgressBar.setProgress(num);
	}

	/**
	 * The params are url, file extension and message id, in that order.
	 */
	class DownLoadTask  extends AsyncTask<String, Integer, String> {



		@Override
		protected String doInBackground(String... params) {
			File cacheFile;
			File directory = new File(
					Environment.getExternalStorageDirectory() + "/Android/data/" + VideoPlayerActivity.this.getPackageName() + "/downloadvideo/");
			if (!directory.exists()) {
				directory.mkdirs();
			}
			// This is the same path that the close button, onBackPressed and onDestroy delete, so
			// those cleanups always target this download.
			cacheFile = new File(directory, params[2] + "." + params[1]);
			InputStream is = null;
			byte[] buf = new byte[1024];
			int len = 0;
			FileOutputStream fos = null;
			BufferedInputStream bis = null;
			try {
				Request request = new Request.Builder().url(params[0]).build();
				Response response = OkHttpHelper.getInstance(VideoPlayerActivity.this).getOkHttpClient().newCall(request).execute();
				if (response.isSuccessful()) {
					ResponseBody body = response.body();
					// contentLength is -1 when the server sends no length; progress is then
					// skipped, and onPostExecute sets 100 at the end.
					long total = body.contentLength();
					long current = 0;
					is = body.byteStream();
					fos = new FileOutputStream(cacheFile);
					 bis = new BufferedInputStream(is);
					int process = 0;
					while ((len = bis.read(buf)) != -1) {
						fos.write(buf, 0, len);
						current +=len;
						if (total > 0) {
							// The product is computed in long before dividing, so large files
							// cannot overflow. Example: 512000 of 2048000 bytes gives 51200000 /
							// 2048000 = 25.
							process = (int) (current * 100 / total);
							setVedioProgress(process);
						}
					}
					fos.close();
					bis.close();
					if (is != null)
						is.close();
				} else {
					// A non-2xx reply returns null, which onPostExecute reports with the retry
					// toast.
					response.close();
					return null;
				}

			} catch (Exception e) {
				e.printStackTrace();
				// Deletes the partial file so the nonzero-length check in downLoadFile cannot
				// treat it as a finished video.
				cacheFile.delete();
				return null;
			} finally {
				try {
					if (fos != null) {
						fos.close();
					}
					if (bis != null) {
						bis.close();
					}
					if (is != null)
						is.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return cacheFile.getAbsolutePath();
		}

		@Override
		protected void onPostExecute(String path) {
			// The task can finish after the user has left, so UI work is skipped once the activity
			// is finishing or destroyed.
			if(VideoPlayerActivity.this.isFinishing() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && VideoPlayerActivity.this.isDestroyed())){
				return;
			}
			if (StringUtil.isEmpty(path)) {
				Toast.makeText(context, LanguageUtil.getText(context, "download_fail_try_again"), Toast.LENGTH_SHORT).show();
				return ;
			}
			// Forces a full ring even when the length was unknown and no progress was reported.
			roundProgressBar.setProgress(100);
			roundProgressBar.setVisibility(View.GONE);
			vv_video.setVisibility(View.VISIBLE);
			startPlayer(path);
		}

		@Override
		protected void onProgressUpdate(Integer... t) {
		}
	}



	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only a task that is still running is cancelled, and only then is its partial file
		// removed. A finished download is kept for later playback.
		if (tastk != null && tastk.getStatus() == AsyncTask.Status.RUNNING) {
			tastk.cancel(true);
			tastk = null;
			try {
				File cacheFile = new File(
						Environment.getExternalStorageDirectory() + "/Android/data/" + getPackageName() + "/downloadvideo/"
								+ msg_id + "." + videoType);
				if (cacheFile.exists()) {
					cacheFile.delete();
				}
			}
			catch(Exception e) {
				e.printStackTrace();
			}
			video_path = null;
		}
	}

	// 播放视频
	private  void startPlayer(final String path) {
		// Marks the file as usable, so closing the screen no longer deletes it.
		hasDownLoad = true;

		Uri uri = Uri.parse(path);
		// 控制条一直显示
		final MediaController mediaController = new MediaController(this) {
			@Override
			public void setMediaPlayer(MediaPlayerControl player) {
				super.setMediaPlayer(player);
				show();
			}
			@Override
			public void show(int timeout) {
				super.show(0);
			}
		};
		vv_video.setVideoURI(uri);
		vv_video.setMediaController(mediaController);
		// Adds a bottom margin equal to the navigation bar height, so the controls are not drawn
		// under that bar.
		final int height = NavBarUtil.getNavigationBarHeight(context);
		if(height > 0){
			RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams) rl_view.getLayoutParams();
			relativeParams.setMargins(0, 0, 0, height);
			rl_view.setLayoutParams(relativeParams);
		}
		vv_video.start();
		vv_video.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer paramMediaPlayer) {
				mediaController.show();
				// Playback is already running when the player is prepared, so the hidden
				// mPauseButton is fetched by reflection and given the pause icon. Any failure is
				// only logged.
				try {  //显示暂停
					Class mediaControllerClass = Class.forName("android.widget.MediaController");
					Field field = mediaControllerClass.getDeclaredField("mPauseButton");
					field.setAccessible(true);
					ImageButton button = (ImageButton) field.get(mediaController);
					button.setImageResource(android.R.drawable.ic_media_pause);
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				} catch (NoSuchFieldException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		vv_video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer paramMediaPlayer) {
				mediaController.show();
			}
		});
		vv_video.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
				try {
					// Deletes the file that failed to play and resets the flags, so the next open
					// downloads it again. Returning false lets VideoView apply its own error
					// handling.
					File file = new File(path);
					if (file.exists()) {
						file.delete();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				hasDownLoad = false;
				video_path = null;
				return false;
			}
		});
		vv_video.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {
				// Returning false leaves the long click unconsumed.
				createIosDialog();
				return false;
			}
		});
		vv_video.requestFocus();
	}

	/**
	 * Shows a toast instead of a sheet when RongContext forbids receiving files or forbids this
	 * file type. Otherwise it offers save, plus share unless the config hides external opening.
	 * The sheet opens only when at least one item was added.
	 */
	private void createIosDialog() {
		if (ActivityUtil.isActivityDestory(this)) {
			return;
		}
		IosDialog iosDialog = new IosDialog(this);
		List<SheetItem> sheetItems = new ArrayList<SheetItem>();
		iosDialog.setCancelable(true);
		iosDialog.setCanceledOnTouchOutside(true);
		if(RongContext.getInstance() != null && !RongContext.getInstance().isChatFileReceive()){
			ActivityUtil.DisplayShortToast(this, LanguageUtil.getText(this, "forbid_download_document"));
		}else if(!RongContext.getInstance().getChatFileReceiveLimitType(videoType)){
			ActivityUtil.DisplayShortToast(this, LanguageUtil.getText(this, "forbid_download_document"));
		}else {
			sheetItems.add(new SheetItem(LanguageUtil.getText(this, "rc_save_video"), null, 1));
			if (!WeaverApplication.config.android_hide_external_open) {
				sheetItems.add(new SheetItem(LanguageUtil.getText(this, "rc_share_video"), null, 2));
			}
		}
		if(sheetItems.size() > 0){
			addSheet(iosDialog,sheetItems);
		}

	}




	/**
	 * Returns "" when there is no active network or it is not connected, and "WIFI" for Wi-Fi. For
	 * mobile it returns "4G", "3G" or "2G" by subtype, or else the raw subtype name. Other network
	 * types return "".
	 */
	private String getCurrentNetStatus( ) {
		String netType = "";
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		if (networkInfo == null) {
			return netType;
		}else if(networkInfo.isConnected()){
			int nType = networkInfo.getType();
			if (nType == ConnectivityManager.TYPE_WIFI) {
				netType = "WIFI";
			} else if (nType == ConnectivityManager.TYPE_MOBILE) {
				netType = networkInfo.getSubtypeName();
				int nSubType = networkInfo.getSubtype();
				switch (nSubType) {
					case TelephonyManager.NETWORK_TYPE_LTE:
						netType = "4G";
						break;
					case TelephonyManager.NETWORK_TYPE_HSDPA:
					case TelephonyManager.NETWORK_TYPE_EVDO_B:
					case TelephonyManager.NETWORK_TYPE_HSPAP:
					case TelephonyManager.NETWORK_TYPE_HSPA:
					case TelephonyManager.NETWORK_TYPE_EHRPD:
					case TelephonyManager.NETWORK_TYPE_HSUPA:
					case TelephonyManager.NETWORK_TYPE_UMTS:
					case TelephonyManager.NETWORK_TYPE_EVDO_0:
					case TelephonyManager.NETWORK_TYPE_EVDO_A:
						netType = "3G";
						break;
					case TelephonyManager.NETWORK_TYPE_GPRS:
					case TelephonyManager.NETWORK_TYPE_EDGE:
					case TelephonyManager.NETWORK_TYPE_CDMA:
					case TelephonyManager.NETWORK_TYPE_1xRTT:
					case TelephonyManager.NETWORK_TYPE_IDEN:
						netType = "2G";
						break;
					default:
						// Unlisted subtypes fall back to their subtype name, so TD-SCDMA, WCDMA
						// and CDMA2000 are also counted as 3G.
						if (netType.equalsIgnoreCase("TD-SCDMA") || netType.equalsIgnoreCase("WCDMA") || netType.equalsIgnoreCase("CDMA2000")) {
							netType = "3G";
						}
						break;
				}

			}
		}

		return netType;

	}



	/**
	 * Reads versionName for this app's own package; a lookup failure is thrown to the caller.
	 */
	public String getVersionName() throws Exception {
		// 获取packagemanager的实例

		PackageManager packageManager = getPackageManager();
		// getPackageName()是当前应用的包名
		PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(),
				0);
		return packInfo.versionName;
	}


	@Override
	public void onBackPressed() {
		// Same cleanup as the close button, so leaving by the back key also drops an unfinished
		// download.
		if (!hasDownLoad) {
			File video = new File(Environment.getExternalStorageDirectory()+"/Android/data/" + getPackageName() + "/downloadvideo/"
					+ msg_id +"."+videoType );
			if(video.exists()){
				video.delete();
			}
		}
		video_path = null;
		super.onBackPressed();
	}

	@Override
	public boolean canUseStatueBar() {
		return false;
	}


}

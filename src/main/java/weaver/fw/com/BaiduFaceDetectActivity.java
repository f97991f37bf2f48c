package weaver.fw.com;

import android.content.Intent;

import com.baidu.idl.face.platform.FaceStatusNewEnum;
import com.baidu.idl.face.platform.model.ImageInfo;
import com.baidu.idl.face.platform.ui.FaceDetectActivity;
import com.calvivik.view.task.Callback;
import com.calvivik.view.task.EMobileTask;
import com.zalmevel.platform.OkHttp.OkHttpHelper;
import com.zalmevel.platform.listener.DownLoadListener;
import com.zalmevel.platform.util.ActivityUtil;

import org.json.JSONObject;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import weaver.fw.com.util.LanguageUtil;

/**
 * 百度人脸采集（录入）：取一张人脸图上传（/api/media/upload?type=image&from=face），再登记为本人人脸
 * （/api/face/formation?avatar_mediaid=）。结果以 isSuccess 交回
 */
public class BaiduFaceDetectActivity extends FaceDetectActivity {

	@Override
	public void onDetectCompletion(FaceStatusNewEnum status, String message, HashMap<String, ImageInfo> cropMap,
			HashMap<String, ImageInfo> srcMap) {
		super.onDetectCompletion(status, message, cropMap, srcMap);
		if (status == FaceStatusNewEnum.OK && mIsCompletion && cropMap != null && !cropMap.isEmpty()) {
			if (mCamera != null) {
				mCamera.stopPreview();
			}
			upload(cropMap.values().iterator().next().getBase64());
		} else if (status == FaceStatusNewEnum.DetectRemindCodeTimeout) {
			finishWith(false);
		}
	}

	private void upload(final String base64) {
		EMobileTask.doAsync(this, null, LanguageUtil.getText(this, "uploading"), new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				String server = WeaverApplication.config.contacts.server;
				String path = ActivityUtil.getPathFromBase64(BaiduFaceDetectActivity.this, base64, "bdcollectionface", "collect.png");
				try {
				Map<String, String> params = new HashMap<String, String>();
				JSONObject media = OkHttpHelper.getInstance(BaiduFaceDetectActivity.this)
						.uploadImage(server + "/api/media/upload?type=image&from=face", new File(path), new DownLoadListener() {
							@Override
							public void success(Object result) {
							}

							@Override
							public void failed(Exception e) {
							}

							@Override
							public void onDownLoading(long progress) {
							}
						}, params);
				String mediaId = ActivityUtil.getDataFromJson(media, "media_id");
				if (mediaId.length() == 0) {
					return false;
				}
				JSONObject json = OkHttpHelper.getInstance(BaiduFaceDetectActivity.this)
						.getAndGetJson(server + "/api/face/formation?avatar_mediaid=" + mediaId);
				return "0".equals(ActivityUtil.getDataFromJson(json, "errcode"));
				} finally {
					new File(path).delete();
				}
			}
		}, new Callback<Boolean>() {
			@Override
			public void onCallback(Boolean ok) {
				finishWith(ok);
			}
		}, new Callback<Exception>() {
			@Override
			public void onCallback(Exception e) {
				finishWith(false);
			}
		}, false, true);
	}

	private void finishWith(boolean success) {
		Intent intent = new Intent();
		intent.putExtra("isSuccess", success);
		setResult(RESULT_OK, intent);
		finish();
	}
}

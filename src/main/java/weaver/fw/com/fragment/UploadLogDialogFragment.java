package weaver.fw.com.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import com.calvivik.view.task.Callback;
import com.calvivik.view.task.EMobileTask;
import com.zalmevel.platform.OkHttp.OkHttpHelper;
import com.zalmevel.platform.listener.DownLoadListener;
import com.zalmevel.platform.util.ActivityUtil;

import org.json.JSONObject;

import java.io.File;
import java.util.HashMap;
import java.util.concurrent.Callable;

import weaver.fw.com.WeaverApplication;
import weaver.fw.com.util.LanguageUtil;

/**
 * 上传诊断日志：确认后把日志 zip 上传到服务器（/api/media/upload?type=file&from=log），完成后提示结果
 */
public class UploadLogDialogFragment extends DialogFragment {
	private String filePath;

	public UploadLogDialogFragment setFilePath(String filePath) {
		this.filePath = filePath;
		return this;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return new AlertDialog.Builder(getActivity())
				.setTitle(LanguageUtil.getText(getActivity(), "upload_log"))
				.setMessage(LanguageUtil.getText(getActivity(), "sure_upload_log"))
				.setNegativeButton(LanguageUtil.getText(getActivity(), "cancel"), null)
				.setPositiveButton(LanguageUtil.getText(getActivity(), "sure"), (dialog, which) -> upload())
				.create();
	}

	private void upload() {
		final android.app.Activity activity = getActivity();
		final String path = filePath;
		EMobileTask.doAsync(activity, null, LanguageUtil.getText(activity, "uploading"), new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				String url = WeaverApplication.application.getServerAddress() + "/api/media/upload?type=file&from=log";
				JSONObject result = OkHttpHelper.getInstance(activity).uploadFile(url, new File(path), new DownLoadListener() {
					@Override
					public void success(Object result) {
					}

					@Override
					public void failed(Exception e) {
					}

					@Override
					public void onDownLoading(long progress) {
					}
				}, new HashMap<String, String>(), "file");
				return "0".equals(ActivityUtil.getDataFromJson(result, "errcode"));
			}
		}, new Callback<Boolean>() {
			@Override
			public void onCallback(Boolean ok) {
				ActivityUtil.DisplayToast(activity, LanguageUtil.getText(activity, ok ? "upload_success" : "upload_failed"));
			}
		}, new Callback<Exception>() {
			@Override
			public void onCallback(Exception e) {
				ActivityUtil.DisplayToast(activity, LanguageUtil.getText(activity, "upload_failed"));
			}
		});
	}
}

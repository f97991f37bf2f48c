package com.lorsalia.sdk.wedgit;

import android.content.Context;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.lorsalia.sdk.ui.QYSPhotoUploadBean;
import com.lorsalia.sdk.util.QYSFileUtils;

import java.io.File;

/**
 * Records the video of an across-page stamp with the back camera: startRecord begins an .mp4 in
 * the SDK's images folder, stopRecord ends it and hands it to the listener.
 */
public class QYSVideoView extends SurfaceView {

	private static final String TAG = "QYSVideoView";

	public interface OnVedioCompleteListener {
		void onComplete(QYSPhotoUploadBean videoUploadBean);
	}

	private OnVedioCompleteListener mListener;
	private MediaRecorder mRecorder;
	private Camera mCamera;
	private File mFile;

	public QYSVideoView(Context context) {
		super(context);
	}

	public void setOnVedioCompleteListener(OnVedioCompleteListener listener) {
		mListener = listener;
	}

	public boolean isRecording() {
		return mRecorder != null;
	}

	public void startRecord() {
		if (mRecorder != null) {
			return;
		}
		mFile = new File(QYSFileUtils.getImagesPath(), "seal_" + System.currentTimeMillis() + ".mp4");
		try {
			mCamera = Camera.open();
			mCamera.setDisplayOrientation(90);
			mCamera.unlock();
			mRecorder = new MediaRecorder();
			mRecorder.setCamera(mCamera);
			mRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
			mRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
			mRecorder.setProfile(CamcorderProfile.get(CamcorderProfile.QUALITY_480P));
			mRecorder.setOrientationHint(90);
			mRecorder.setOutputFile(mFile.getAbsolutePath());
			SurfaceHolder holder = getHolder();
			mRecorder.setPreviewDisplay(holder.getSurface());
			mRecorder.prepare();
			mRecorder.start();
		} catch (Exception e) {
			Log.e(TAG, "start record failed", e);
			release();
		}
	}

	/** Ends the recording; a finished file goes to the listener. */
	public void stopRecord() {
		if (mRecorder == null) {
			return;
		}
		boolean ok;
		try {
			mRecorder.stop();
			ok = true;
		} catch (RuntimeException e) {
			ok = false;
		}
		release();
		if (ok && mFile != null && mFile.length() > 0 && mListener != null) {
			QYSPhotoUploadBean bean = new QYSPhotoUploadBean();
			bean.setFilePath(mFile.getAbsolutePath());
			mListener.onComplete(bean);
		}
	}

	public void release() {
		if (mRecorder != null) {
			mRecorder.reset();
			mRecorder.release();
			mRecorder = null;
		}
		if (mCamera != null) {
			try {
				mCamera.lock();
			} catch (RuntimeException ignored) {
			}
			mCamera.release();
			mCamera = null;
		}
	}
}

package com.lorsalia.sdk.util.camera;

import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;

import com.lorsalia.sdk.util.QYSFileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The back camera of the seal screens: opens it on a preview surface, takes a JPEG into the SDK's
 * images folder, and tells the listener the file (or the failure). After a shot the preview is
 * started again only when asked (setContiunePreviewAfterShutter).
 */
public class QYSCameraInterface {

	private static final String TAG = "QYSCameraInterface";

	public interface OnTakePhotoProgressListener {
		void onComplete(String filePath);

		void onFaild();
	}

	private static QYSCameraInterface sInstance;

	private Camera mCamera;
	private SurfaceHolder mHolder;
	private boolean mPreviewing;
	private boolean mContinuePreviewAfterShutter;
	private OnTakePhotoProgressListener mListener;

	public static synchronized QYSCameraInterface getInstance() {
		if (sInstance == null) {
			sInstance = new QYSCameraInterface();
		}
		return sInstance;
	}

	public void setOnTakePhotoProgressListener(OnTakePhotoProgressListener listener) {
		mListener = listener;
	}

	public void setContiunePreviewAfterShutter(boolean continuePreview) {
		mContinuePreviewAfterShutter = continuePreview;
	}

	/** Opens the camera on the surface (the camera view calls this when its surface exists). */
	public synchronized boolean openCamera(SurfaceHolder holder) {
		mHolder = holder;
		try {
			if (mCamera == null) {
				mCamera = Camera.open();
			}
			if (mCamera == null) {
				return false;
			}
			mCamera.setDisplayOrientation(90);
			mCamera.setPreviewDisplay(holder);
			return true;
		} catch (Exception e) {
			Log.e(TAG, "open camera failed", e);
			releaseCamera();
			return false;
		}
	}

	/** Starts (or restarts) the preview. */
	public synchronized void cameraPreview() {
		if (mCamera == null) {
			if (mHolder == null || !openCamera(mHolder)) {
				return;
			}
		}
		try {
			mCamera.startPreview();
			mPreviewing = true;
		} catch (RuntimeException e) {
			Log.e(TAG, "preview failed", e);
		}
	}

	public synchronized boolean isPreviewing() {
		return mPreviewing;
	}

	public synchronized void setZoomSupported(boolean supportZoom) {
		if (mCamera == null) {
			return;
		}
		Camera.Parameters parameters = mCamera.getParameters();
		if (!supportZoom && parameters.isZoomSupported()) {
			parameters.setZoom(0);
			mCamera.setParameters(parameters);
		}
	}

	/** Takes a photo; the listener gets the JPEG file, or onFaild. */
	public synchronized void takePicture() {
		if (mCamera == null || !mPreviewing) {
			if (mListener != null) {
				mListener.onFaild();
			}
			return;
		}
		mPreviewing = false;
		mCamera.takePicture(null, null, new Camera.PictureCallback() {
			@Override
			public void onPictureTaken(byte[] data, Camera camera) {
				String path = save(data);
				if (mContinuePreviewAfterShutter) {
					cameraPreview();
				}
				if (mListener != null) {
					if (path != null) {
						mListener.onComplete(path);
					} else {
						mListener.onFaild();
					}
				}
			}
		});
	}

	private static String save(byte[] jpeg) {
		if (jpeg == null || jpeg.length == 0) {
			return null;
		}
		File file = new File(QYSFileUtils.getImagesPath(), "seal_" + System.currentTimeMillis() + ".jpg");
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(jpeg);
			return file.getAbsolutePath();
		} catch (IOException e) {
			Log.e(TAG, "save photo failed", e);
			return null;
		}
	}

	/** Stops the preview and frees the camera. */
	public synchronized void releaseCamera() {
		if (mCamera != null) {
			try {
				mCamera.stopPreview();
			} catch (RuntimeException ignored) {
			}
			mCamera.release();
			mCamera = null;
		}
		mPreviewing = false;
	}
}

package com.megvii.livenesslib.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.util.Log;
import android.view.Surface;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import java.io.IOException;
import java.util.List;

/**
 * The camera of the liveness screens: the front camera when there is one, a preview size near
 * 640x480, the preview shown full width at the preview's aspect ratio.
 */
public class ICamera {

	private static final String TAG = "ICamera";

	public Camera mCamera;
	public int cameraWidth;
	public int cameraHeight;
	private int cameraId;

	/** Opens the camera, or answers null when it can't be opened. */
	public Camera openCamera(Activity activity) {
		try {
			cameraId = 0;
			Camera.CameraInfo info = new Camera.CameraInfo();
			for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
				Camera.getCameraInfo(i, info);
				if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
					cameraId = i;
					break;
				}
			}
			mCamera = Camera.open(cameraId);
			Camera.Parameters params = mCamera.getParameters();
			Camera.Size size = nearest(params.getSupportedPreviewSizes(), 640, 480);
			if (size != null) {
				cameraWidth = size.width;
				cameraHeight = size.height;
				params.setPreviewSize(cameraWidth, cameraHeight);
				mCamera.setParameters(params);
			}
			mCamera.setDisplayOrientation(getCameraAngle(activity));
			return mCamera;
		} catch (Exception e) {
			Log.e(TAG, "open camera failed", e);
			closeCamera();
			return null;
		}
	}

	private static Camera.Size nearest(List<Camera.Size> sizes, int width, int height) {
		if (sizes == null) {
			return null;
		}
		Camera.Size best = null;
		long bestDiff = Long.MAX_VALUE;
		for (Camera.Size size : sizes) {
			long diff = Math.abs((long) size.width * size.height - (long) width * height);
			if (diff < bestDiff) {
				bestDiff = diff;
				best = size;
			}
		}
		return best;
	}

	/** Full screen width, height by the (rotated) preview's aspect ratio. */
	public RelativeLayout.LayoutParams getLayoutParam() {
		float scale = cameraWidth == 0 ? 1f : cameraWidth * 1f / Math.max(cameraHeight, 1);
		int width = Screen.mWidth;
		int height = (int) (width * scale);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		return params;
	}

	public void startPreview(SurfaceTexture surfaceTexture) throws IOException {
		if (mCamera != null) {
			mCamera.setPreviewTexture(surfaceTexture);
			mCamera.startPreview();
		}
	}

	/** Sends every preview frame to the callback (the detector). */
	public void actionDetect(Camera.PreviewCallback callback) {
		if (mCamera != null) {
			mCamera.setPreviewCallback(callback);
		}
	}

	public void closeCamera() {
		if (mCamera != null) {
			try {
				mCamera.setPreviewCallback(null);
				mCamera.stopPreview();
			} catch (RuntimeException ignored) {
			}
			mCamera.release();
			mCamera = null;
		}
	}

	/** The rotation that shows the preview upright for the display's current rotation. */
	public int getCameraAngle(Context context) {
		int degrees = 0;
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		switch (wm.getDefaultDisplay().getRotation()) {
			case Surface.ROTATION_90:
				degrees = 90;
				break;
			case Surface.ROTATION_180:
				degrees = 180;
				break;
			case Surface.ROTATION_270:
				degrees = 270;
				break;
			default:
				break;
		}
		Camera.CameraInfo info = new Camera.CameraInfo();
		Camera.getCameraInfo(cameraId, info);
		if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
			return (360 - (info.orientation + degrees) % 360) % 360;
		}
		return (info.orientation - degrees + 360) % 360;
	}
}

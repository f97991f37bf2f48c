package com.lorsalia.sdk.wedgit;

import android.content.Context;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.lorsalia.sdk.util.camera.QYSCameraInterface;

/**
 * The camera preview of the seal screens, over QYSCameraInterface: the preview starts once the
 * surface exists, shutter takes the photo.
 */
public class QYSCameraView extends SurfaceView implements SurfaceHolder.Callback {

	private boolean mStartWhenReady;
	private boolean mSupportZoom = true;
	private boolean mSurfaceReady;

	public QYSCameraView(Context context) {
		super(context);
		getHolder().addCallback(this);
	}

	public void supportZoom(boolean supportZoom) {
		mSupportZoom = supportZoom;
	}

	public void onStartPreview() {
		mStartWhenReady = true;
		if (mSurfaceReady) {
			start();
		}
	}

	private void start() {
		QYSCameraInterface camera = QYSCameraInterface.getInstance();
		if (camera.openCamera(getHolder())) {
			camera.setZoomSupported(mSupportZoom);
			camera.cameraPreview();
		}
	}

	public void shutter() {
		QYSCameraInterface.getInstance().takePicture();
	}

	public void onStopCamera() {
		mStartWhenReady = false;
		QYSCameraInterface.getInstance().releaseCamera();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		mSurfaceReady = true;
		if (mStartWhenReady) {
			start();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		mSurfaceReady = false;
		QYSCameraInterface.getInstance().releaseCamera();
	}
}

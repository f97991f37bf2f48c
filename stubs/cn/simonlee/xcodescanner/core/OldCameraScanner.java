// Stand-in for XCodeScanner's scanner over the old camera API (cn.simonlee.xcodescanner.core.OldCameraScanner):
// opens the back camera (android.hardware.Camera), previews into the texture, and hands each
// preview frame, clipped to the scan frame, to the decoder.
package cn.simonlee.xcodescanner.core;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;

import java.util.List;

@SuppressWarnings("deprecation")
public class OldCameraScanner implements CameraScanner {
    private final CameraListener mCameraListener;
    private Camera mCamera;
    private SurfaceTexture mSurfaceTexture;
    private GraphicDecoder mGraphicDecoder;
    private int mPreviewWidth;
    private int mPreviewHeight;
    private final android.graphics.Rect mFrameRect = new android.graphics.Rect();
    private int mFrameWidth;
    private int mFrameHeight;
    private int mFrameDegree;

    public OldCameraScanner(CameraListener listener) {
        mCameraListener = listener;
    }

    public Camera getCamera() {
        return mCamera;
    }

    @Override
    public void openCamera(Context context) {
        if (mCamera != null) {
            return;
        }
        if (context == null || context.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            mCameraListener.noCameraPermission();
            return;
        }
        try {
            int id = 0;
            Camera.CameraInfo info = new Camera.CameraInfo();
            for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
                Camera.getCameraInfo(i, info);
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    id = i;
                    break;
                }
            }
            Camera.getCameraInfo(id, info);
            mCamera = Camera.open(id);
            if (mCamera == null) {
                mCameraListener.openCameraError();
                return;
            }
            Camera.Parameters parameters = mCamera.getParameters();
            Camera.Size size = bestSize(parameters.getSupportedPreviewSizes());
            if (size != null) {
                parameters.setPreviewSize(size.width, size.height);
                mCamera.setParameters(parameters);
            }
            Camera.Size preview = mCamera.getParameters().getPreviewSize();
            mFrameWidth = preview.width;
            mFrameHeight = preview.height;
            mFrameDegree = info.orientation;
            mCamera.setDisplayOrientation(mFrameDegree);
            if (mSurfaceTexture != null) {
                mCamera.setPreviewTexture(mSurfaceTexture);
            }
            mCamera.setPreviewCallback(new Camera.PreviewCallback() {
                @Override
                public void onPreviewFrame(byte[] data, Camera camera) {
                    GraphicDecoder decoder = mGraphicDecoder;
                    if (decoder != null && data != null) {
                        decoder.decode(data, mFrameWidth, mFrameHeight, clipRect());
                    }
                }
            });
            mCamera.startPreview();
            mCameraListener.openCameraSuccess(mFrameWidth, mFrameHeight, mFrameDegree);
        } catch (Exception e) {
            closeCamera();
            mCameraListener.openCameraError();
        }
    }

    /** The preview size nearest to the view's, the view's sides swapped when the camera is turned. */
    private Camera.Size bestSize(List<Camera.Size> sizes) {
        if (sizes == null || sizes.isEmpty() || mPreviewWidth <= 0 || mPreviewHeight <= 0) {
            return null;
        }
        int want = Math.max(mPreviewWidth, mPreviewHeight) * Math.min(mPreviewWidth, mPreviewHeight);
        Camera.Size best = sizes.get(0);
        for (Camera.Size s : sizes) {
            if (Math.abs(s.width * s.height - want) < Math.abs(best.width * best.height - want)) {
                best = s;
            }
        }
        return best;
    }

    /** The scan frame as fractions of the camera frame (the frame is turned by mFrameDegree). */
    private RectF clipRect() {
        if (mFrameRect.isEmpty() || mPreviewWidth <= 0 || mPreviewHeight <= 0) {
            return null;
        }
        float l = mFrameRect.left / (float) mPreviewWidth;
        float t = mFrameRect.top / (float) mPreviewHeight;
        float r = mFrameRect.right / (float) mPreviewWidth;
        float b = mFrameRect.bottom / (float) mPreviewHeight;
        if (mFrameDegree == 90 || mFrameDegree == 270) {
            return new RectF(t, 1 - r, b, 1 - l);
        }
        return new RectF(l, t, r, b);
    }

    @Override
    public void closeCamera() {
        if (mCamera != null) {
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    @Override
    public void setPreviewTexture(SurfaceTexture surfaceTexture) {
        mSurfaceTexture = surfaceTexture;
    }

    @Override
    public void setPreviewSize(int width, int height) {
        mPreviewWidth = width;
        mPreviewHeight = height;
    }

    @Override
    public void setFrameRect(int left, int top, int right, int bottom) {
        mFrameRect.set(left, top, right, bottom);
    }

    @Override
    public void setGraphicDecoder(GraphicDecoder graphicDecoder) {
        mGraphicDecoder = graphicDecoder;
    }

    @Override
    public void openFlash() {
        setFlash(Camera.Parameters.FLASH_MODE_TORCH);
    }

    @Override
    public void closeFlash() {
        setFlash(Camera.Parameters.FLASH_MODE_OFF);
    }

    private void setFlash(String mode) {
        if (mCamera == null) {
            return;
        }
        Camera.Parameters parameters = mCamera.getParameters();
        parameters.setFlashMode(mode);
        mCamera.setParameters(parameters);
    }

    @Override
    public void detach() {
        closeCamera();
        mGraphicDecoder = null;
    }
}

// Stand-in for lib_zxing (com.uuzuche.lib_zxing.camera.CameraManager): the back camera
// (android.hardware.Camera) shared by the capture screen: open into a surface, preview with a frame
// callback, torch on and off.
package com.uuzuche.lib_zxing.camera;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.List;

@SuppressWarnings("deprecation")
public final class CameraManager {
    private static CameraManager cameraManager;

    private final Context context;
    private Camera camera;
    private boolean previewing;

    private CameraManager(Context context) {
        this.context = context;
    }

    public static void init(Context context) {
        if (cameraManager == null) {
            cameraManager = new CameraManager(context.getApplicationContext());
        }
    }

    /** The shared manager, or null before init. */
    public static CameraManager get() {
        return cameraManager;
    }

    public Camera getCamera() {
        return camera;
    }

    public void openDriver(SurfaceHolder holder) throws IOException {
        if (camera == null) {
            camera = Camera.open();
            if (camera == null) {
                throw new IOException("No camera");
            }
        }
        camera.setPreviewDisplay(holder);
        camera.setDisplayOrientation(90);
    }

    public void closeDriver() {
        if (camera != null) {
            stopPreview();
            camera.release();
            camera = null;
        }
    }

    public void startPreview(Camera.PreviewCallback callback) {
        if (camera != null && !previewing) {
            camera.setPreviewCallback(callback);
            camera.startPreview();
            previewing = true;
        }
    }

    public void stopPreview() {
        if (camera != null && previewing) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            previewing = false;
        }
    }

    /**
     * Turns the torch on or off; answers the flash mode now set ("torch" or "off"), or "" when the
     * camera has no torch.
     */
    public String flash(boolean on) {
        if (camera == null) {
            return "";
        }
        Camera.Parameters parameters = camera.getParameters();
        List<String> modes = parameters.getSupportedFlashModes();
        if (modes == null || !modes.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
            return "";
        }
        String mode = on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF;
        parameters.setFlashMode(mode);
        camera.setParameters(parameters);
        return mode;
    }
}

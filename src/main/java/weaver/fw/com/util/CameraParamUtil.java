package weaver.fw.com.util;

import android.hardware.Camera;

import com.wonderkiln.camerakit.Size;

import java.util.List;

/**
 * 拍照分辨率：从相机支持的尺寸中取不超过上限的最大一个。加水印时上限 1920（水印按图宽绘制，过大的图耗内存），
 * 否则 4096
 */
public class CameraParamUtil {
	public static Size getCaptureResolution(boolean watermark, Camera camera) {
		int limit = watermark ? 1920 : 4096;
		List<Camera.Size> sizes = camera.getParameters().getSupportedPictureSizes();
		Camera.Size best = null;
		for (Camera.Size s : sizes) {
			if (Math.max(s.width, s.height) <= limit && (best == null || s.width * s.height > best.width * best.height)) {
				best = s;
			}
		}
		if (best == null) {
			best = sizes.get(0);
		}
		return new Size(best.width, best.height);
	}
}

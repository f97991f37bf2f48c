package com.megvii.livenesslib;

import com.megvii.livenessdetection.DetectionFrame;

/** Keeps the frame that passed the quality check and gives its face image (dataFull). */
public class FaceQualityUtil {

	public byte[] dataFull;

	private DetectionFrame mFrame;

	public void faceQuality(DetectionFrame frame) {
		mFrame = frame;
	}

	/** Fills dataFull with the JPEG of the kept frame's face at the preview height. */
	public void getBestImage(int height) {
		dataFull = mFrame == null ? null : mFrame.getCroppedFaceImageData(height);
		if (dataFull == null) {
			dataFull = new byte[0];
		}
	}
}

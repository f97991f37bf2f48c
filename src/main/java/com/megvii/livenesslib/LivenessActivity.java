package com.megvii.livenesslib;

import com.megvii.livenessdetection.DetectionFrame;
import com.megvii.livenessdetection.FaceQualityManager.FaceQualityErrorType;

import java.util.List;

/**
 * The liveness check with actions (config face_biopsy): the same screen as LivenessActivity2, but
 * a good face frame alone does not pass it; the user has to do every action step (blink, mouth,
 * head), and the check passes when the detector reports the last step done. The face quality
 * still drives the prompts.
 */
public class LivenessActivity extends LivenessActivity2 {

	@Override
	public void faceInfoChecker(List<FaceQualityErrorType> errorTypes, DetectionFrame frame) {
		if (errorTypes != null && !errorTypes.isEmpty()) {
			super.faceInfoChecker(errorTypes, frame);
		}
	}
}

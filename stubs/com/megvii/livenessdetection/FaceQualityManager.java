// Stand-in for the Megvii liveness detection SDK (com.megvii.livenessdetection), which is not served and
// runs a native engine under a licence. Judges a frame's face: found, whole, centred, sharp, lit.
package com.megvii.livenessdetection;

import com.megvii.livenessdetection.bean.FaceInfo;

import java.util.ArrayList;
import java.util.List;

public class FaceQualityManager {

    public enum FaceQualityErrorType {
        NONE, FACE_NOT_FOUND, FACE_POS_DEVIATED, FACE_NONINTEGRITY, FACE_TOO_DARK, FACE_TOO_BRIGHT,
        FACE_TOO_SMALL, FACE_TOO_LARGE, FACE_TOO_BLURRY, FACE_OUT_OF_RECT
    }

    public float faceMaxSizeRatioThreshold = 0.4f;
    private final float minBrightness;
    private final float maxBlur;

    public FaceQualityManager(float minBrightness, float maxBlur) {
        this.minBrightness = minBrightness;
        this.maxBlur = maxBlur;
    }

    /** The faults of the frame's face; empty when it is good. */
    public List<FaceQualityErrorType> feedFrame(DetectionFrame frame) {
        List<FaceQualityErrorType> errors = new ArrayList<>();
        FaceInfo face = frame == null ? null : frame.getFaceInfo();
        if (face == null) {
            errors.add(FaceQualityErrorType.FACE_NOT_FOUND);
            return errors;
        }
        if (Math.abs(face.yaw) > 0.3f || Math.abs(face.pitch) > 0.3f) {
            errors.add(FaceQualityErrorType.FACE_POS_DEVIATED);
        }
        if (face.position.width() > faceMaxSizeRatioThreshold) {
            errors.add(FaceQualityErrorType.FACE_TOO_LARGE);
        }
        if (face.brightness < minBrightness * 100) {
            errors.add(FaceQualityErrorType.FACE_TOO_DARK);
        }
        if (face.gaussianBlur > maxBlur) {
            errors.add(FaceQualityErrorType.FACE_TOO_BLURRY);
        }
        return errors;
    }
}

// Stand-in for the Megvii liveness detection SDK (com.megvii.livenessdetection), which is not served and
// runs a native engine under a licence. One analysed camera frame.
package com.megvii.livenessdetection;

import com.megvii.livenessdetection.bean.FaceInfo;

public class DetectionFrame {

    private final FaceInfo faceInfo;

    public DetectionFrame(FaceInfo faceInfo) {
        this.faceInfo = faceInfo;
    }

    /** JPEG of the face scaled to the given height; null when the engine gave no image. */
    public byte[] getCroppedFaceImageData(int height) {
        return null;
    }

    /** null when no face was found */
    public FaceInfo getFaceInfo() {
        return faceInfo;
    }
}

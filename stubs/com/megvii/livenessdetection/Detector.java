// Stand-in for the Megvii liveness detection SDK (com.megvii.livenessdetection), which is not served and
// runs a native engine under a licence. The engine is not here: init answers false (no model engine, no licence), so
// the screens show their "check failed" path; frames are not analysed.
package com.megvii.livenessdetection;

import android.content.Context;

import com.megvii.livenessdetection.bean.FaceIDDataStruct;

public class Detector {

    public enum DetectionType {
        NONE, BLINK, MOUTH, POS_PITCH, POS_YAW, POS_YAW_LEFT, POS_YAW_RIGHT, POS_PITCH_UP, POS_PITCH_DOWN, DONE
    }

    public enum DetectionFailedType {
        ACTIONBLEND, NOTVIDEO, TIMEOUT, MASK, FACENOTFOUND, TOOMANYFACELOST, FACELOSTNOTCONTINUOUS, TOOMUCHMOVEMENT
    }

    public interface DetectionListener {
        DetectionType onDetectionSuccess(DetectionFrame frame);

        void onDetectionFailed(DetectionFailedType type);

        void onFrameDetected(long remainTime, DetectionFrame frame);
    }

    private final DetectionConfig config;
    private DetectionListener listener;
    private DetectionType type = DetectionType.NONE;
    private boolean ready;

    public Detector(Context context, DetectionConfig config) {
        this.config = config;
    }

    /** false: the native engine and its licence are not available here. */
    public boolean init(Context context, byte[] model, String modelPath) {
        ready = false;
        return ready;
    }

    public void setDetectionListener(DetectionListener listener) {
        this.listener = listener;
    }

    public void changeDetectionType(DetectionType type) {
        this.type = type;
    }

    public DetectionType getCurDetectionType() {
        return type;
    }

    /** Analyses a preview frame; without the engine nothing is analysed. */
    public boolean doDetection(byte[] data, int width, int height, int rotation) {
        return ready;
    }

    public FaceIDDataStruct getFaceIDDataStruct() {
        return new FaceIDDataStruct();
    }

    public void reset() {
        type = DetectionType.NONE;
    }

    public void release() {
        listener = null;
        ready = false;
    }
}

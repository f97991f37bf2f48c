// Stand-in for the Megvii liveness detection SDK (com.megvii.livenessdetection), which is not served and
// runs a native engine under a licence. What the engine tells of the face in a frame.
package com.megvii.livenessdetection.bean;

import android.graphics.RectF;

public class FaceInfo {
    public RectF position = new RectF();
    public float yaw;
    public float pitch;
    public float eyeLeftOcclusion;
    public float eyeRightOcclusion;
    public float mouthOcclusion;
    public float brightness;
    public float gaussianBlur;
}

// Stand-in for the Megvii liveness detection SDK (com.megvii.livenessdetection), which is not served and
// runs a native engine under a licence. The images and the signed delta of a finished detection.
package com.megvii.livenessdetection.bean;

import java.util.HashMap;
import java.util.Map;

public class FaceIDDataStruct {
    public String delta = "";
    public Map<String, byte[]> images = new HashMap<>();
}

// Stand-in for Baidu face SDK's manager (com.baidu.idl.face.platform.FaceSDKManager). The real SDK
// checks a licence file and loads native models; here the licence check always refuses:
// initialize() reports initFailure with LICENSE_REFUSED (the code on which the app marks the SDK
// as unusable). The shared FaceConfig is kept.
package com.baidu.idl.face.platform;

import android.content.Context;

import com.baidu.idl.face.platform.listener.IInitCallback;

public class FaceSDKManager {
    public static final int LICENSE_REFUSED = 11;
    private static final FaceSDKManager INSTANCE = new FaceSDKManager();
    private FaceConfig faceConfig = new FaceConfig();

    private FaceSDKManager() {
    }

    public static FaceSDKManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context, String licenseId, String licenseFileName, IInitCallback callback) {
        if (callback != null) {
            callback.initFailure(LICENSE_REFUSED, "license check failed: " + licenseId);
        }
    }

    public FaceConfig getFaceConfig() {
        return faceConfig;
    }

    public void setFaceConfig(FaceConfig config) {
        if (config != null) {
            faceConfig = config;
        }
    }
}

// Stand-in for the Tencent SOTER wrapper (com.tencent.soter.wrapper), which is not served and needs the
// biometric keys of the device's TEE. No device here has SOTER: preparing keys and authenticating answer
// ERR_SOTER_NOT_SUPPORTED through the callback, as the SDK does on such a device; the key servers
// are never called.
package com.tencent.soter.wrapper;

import com.tencent.soter.wrapper.wrap_callback.SoterProcessAuthenticationResult;
import com.tencent.soter.wrapper.wrap_callback.SoterProcessCallback;
import com.tencent.soter.wrapper.wrap_callback.SoterProcessKeyPreparationResult;
import com.tencent.soter.wrapper.wrap_net.IWrapUploadKeyNet;
import com.tencent.soter.wrapper.wrap_task.AuthenticationParam;

public class SoterWrapperApi {

    public static final int ERR_OK = 0;
    public static final int ERR_SOTER_NOT_SUPPORTED = 2;
    public static final String MSG_NOT_SUPPORTED = "soter not supported on this device";

    public static void prepareAuthKey(SoterProcessCallback<SoterProcessKeyPreparationResult> callback, boolean isAutoDeleteIfAlreadyExists,
            boolean isAutoPrepareASKWhenNotFound, int scene, IWrapUploadKeyNet authKeyNetWrapper, IWrapUploadKeyNet appSecureKeyNetWrapper) {
        if (callback != null) {
            callback.onResult(new SoterProcessKeyPreparationResult(ERR_SOTER_NOT_SUPPORTED, MSG_NOT_SUPPORTED));
        }
    }

    public static void requestAuthorizeAndSign(SoterProcessCallback<SoterProcessAuthenticationResult> callback, AuthenticationParam param) {
        if (callback != null) {
            callback.onResult(new SoterProcessAuthenticationResult(ERR_SOTER_NOT_SUPPORTED, MSG_NOT_SUPPORTED));
        }
    }

    public static void removeAuthKeyByScene(int scene) {
    }

    public static void tryStopAllSoterTask() {
    }
}

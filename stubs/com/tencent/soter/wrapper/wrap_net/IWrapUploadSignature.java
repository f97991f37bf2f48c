// Stand-in for the Tencent SOTER wrapper (com.tencent.soter.wrapper), which is not served and needs the
// biometric keys of the device's TEE. No device here has SOTER: uploads a signed challenge to the app's server for checking.
package com.tencent.soter.wrapper.wrap_net;

public interface IWrapUploadSignature {
    void setRequest(String signatureJson, String signature, int saltLength);

    void setCallback(ISoterNetCallback<Boolean> callback);

    void execute();
}

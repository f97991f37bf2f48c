// Stand-in for the Tencent SOTER wrapper (com.tencent.soter.wrapper), which is not served and needs the
// biometric keys of the device's TEE. No device here has SOTER: uploads a public key (the app secure key or an auth key) with its signature to the app's server.
package com.tencent.soter.wrapper.wrap_net;

public interface IWrapUploadKeyNet {
    void setRequest(String keyJson, String keySignature);

    void setCallback(ISoterNetCallback<Boolean> callback);

    void execute();
}

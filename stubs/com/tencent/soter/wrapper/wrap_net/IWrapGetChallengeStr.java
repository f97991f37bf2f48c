// Stand-in for the Tencent SOTER wrapper (com.tencent.soter.wrapper), which is not served and needs the
// biometric keys of the device's TEE. No device here has SOTER: fetches the challenge to sign from the app's server.
package com.tencent.soter.wrapper.wrap_net;

public interface IWrapGetChallengeStr {
    void setCallback(ISoterNetCallback<String> callback);

    void execute();
}

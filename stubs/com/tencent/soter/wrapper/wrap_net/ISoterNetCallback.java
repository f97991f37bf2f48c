// Stand-in for the Tencent SOTER wrapper (com.tencent.soter.wrapper), which is not served and needs the
// biometric keys of the device's TEE. No device here has SOTER: the answer of the app's key server.
package com.tencent.soter.wrapper.wrap_net;

public interface ISoterNetCallback<T> {
    void onNetEnd(T result);
}

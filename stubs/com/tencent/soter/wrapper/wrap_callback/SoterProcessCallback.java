// Stand-in for the Tencent SOTER wrapper (com.tencent.soter.wrapper), which is not served and needs the
// biometric keys of the device's TEE. No device here has SOTER: the result callback of a SOTER process.
package com.tencent.soter.wrapper.wrap_callback;

public interface SoterProcessCallback<T> {
    void onResult(T result);
}

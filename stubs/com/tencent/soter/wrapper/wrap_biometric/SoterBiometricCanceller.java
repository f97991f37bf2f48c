// Stand-in for the Tencent SOTER wrapper (com.tencent.soter.wrapper), which is not served and needs the
// biometric keys of the device's TEE. No device here has SOTER: cancels a running biometric prompt.
package com.tencent.soter.wrapper.wrap_biometric;

public class SoterBiometricCanceller {

    private volatile boolean cancelled;

    public void asyncCancelBiometricAuthentication() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }
}

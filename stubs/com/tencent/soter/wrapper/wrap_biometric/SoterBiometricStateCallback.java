// Stand-in for the Tencent SOTER wrapper (com.tencent.soter.wrapper), which is not served and needs the
// biometric keys of the device's TEE. No device here has SOTER: the states of the biometric prompt.
package com.tencent.soter.wrapper.wrap_biometric;

public interface SoterBiometricStateCallback {
    void onStartAuthentication();

    void onAuthenticationHelp(int helpCode, CharSequence helpString);

    void onAuthenticationSucceed();

    void onAuthenticationFailed();

    void onAuthenticationCancelled();

    void onAuthenticationError(int errCode, CharSequence errString);
}

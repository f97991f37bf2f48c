// Stand-in for the Tencent SOTER wrapper (com.tencent.soter.wrapper), which is not served and needs the
// biometric keys of the device's TEE. No device here has SOTER: what one authentication needs (scene, biometric type, challenge source,
// prompt callbacks).
package com.tencent.soter.wrapper.wrap_task;

import android.content.Context;

import com.tencent.soter.wrapper.wrap_biometric.SoterBiometricCanceller;
import com.tencent.soter.wrapper.wrap_biometric.SoterBiometricStateCallback;
import com.tencent.soter.wrapper.wrap_net.IWrapGetChallengeStr;

public class AuthenticationParam {

    private int scene;
    private int biometricType;
    private Context context;
    private SoterBiometricCanceller canceller;
    private IWrapGetChallengeStr getChallengeStr;
    private SoterBiometricStateCallback stateCallback;

    public int getScene() {
        return scene;
    }

    public int getBiometricType() {
        return biometricType;
    }

    public Context getContext() {
        return context;
    }

    public SoterBiometricCanceller getSoterBiometricCanceller() {
        return canceller;
    }

    public IWrapGetChallengeStr getIWrapGetChallengeStr() {
        return getChallengeStr;
    }

    public SoterBiometricStateCallback getSoterBiometricStateCallback() {
        return stateCallback;
    }

    public static class AuthenticationParamBuilder {
        private final AuthenticationParam param = new AuthenticationParam();

        public AuthenticationParamBuilder setScene(int scene) {
            param.scene = scene;
            return this;
        }

        public AuthenticationParamBuilder setBiometricType(int biometricType) {
            param.biometricType = biometricType;
            return this;
        }

        public AuthenticationParamBuilder setContext(Context context) {
            param.context = context;
            return this;
        }

        public AuthenticationParamBuilder setSoterBiometricCanceller(SoterBiometricCanceller canceller) {
            param.canceller = canceller;
            return this;
        }

        public AuthenticationParamBuilder setIWrapGetChallengeStr(IWrapGetChallengeStr getChallengeStr) {
            param.getChallengeStr = getChallengeStr;
            return this;
        }

        public AuthenticationParamBuilder setSoterBiometricStateCallback(SoterBiometricStateCallback callback) {
            param.stateCallback = callback;
            return this;
        }

        public AuthenticationParam build() {
            return param;
        }
    }
}

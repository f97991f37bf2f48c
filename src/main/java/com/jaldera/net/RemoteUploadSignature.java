package com.jaldera.net;

import com.jaldera.model.SoterDemoData;
import com.tencent.soter.wrapper.wrap_net.ISoterNetCallback;
import com.tencent.soter.wrapper.wrap_net.IWrapUploadSignature;

import weaver.fw.com.WeaverApplication;

/** A signature that SOTER made over the challenge, checked against the kept auth key. */
abstract class RemoteUploadSignature implements IWrapUploadSignature {

    private String mSignatureJson;
    private String mSignature;
    private int mSaltLength;
    private ISoterNetCallback<Boolean> mCallback;

    @Override
    public void setRequest(String signatureJson, String signature, int saltLength) {
        mSignatureJson = signatureJson;
        mSignature = signature;
        mSaltLength = saltLength;
    }

    @Override
    public void setCallback(ISoterNetCallback<Boolean> callback) {
        mCallback = callback;
    }

    boolean signatureChecks() {
        return SignatureCheck.check(mSignatureJson, mSignature, mSaltLength,
                SoterDemoData.getInstance().getAuthKey(WeaverApplication.application));
    }

    void onNetEnd(boolean ok) {
        if (mCallback != null) {
            mCallback.onNetEnd(ok);
        }
    }
}

package com.jaldera.net;

import com.jaldera.model.SoterDemoData;
import com.tencent.soter.wrapper.wrap_net.ISoterNetCallback;
import com.tencent.soter.wrapper.wrap_net.IWrapUploadSignature;

import weaver.fw.com.WeaverApplication;

/**
 * Checks an unlock: with a fingerprint, the signed challenge (through SOTER); with a password
 * (the second constructor), its digest against the one kept when unlock was opened.
 */
public class RemoteAuthentication implements IWrapUploadSignature {

    public interface IOnNormalPaymentCallback {
        void onPayEnd(boolean isSuccess);
    }

    private final String mPwdDigest;
    private final IOnNormalPaymentCallback mPaymentCallback;
    private String mSignatureJson;
    private String mSignature;
    private ISoterNetCallback<Boolean> mCallback;

    public RemoteAuthentication() {
        this(null, null);
    }

    public RemoteAuthentication(String pwdDigest, IOnNormalPaymentCallback callback) {
        mPwdDigest = pwdDigest;
        mPaymentCallback = callback;
    }

    @Override
    public void setRequest(String signatureJson, String signature, int saltLength) {
        mSignatureJson = signatureJson;
        mSignature = signature;
    }

    @Override
    public void setCallback(ISoterNetCallback<Boolean> callback) {
        mCallback = callback;
    }

    @Override
    public void execute() {
        SoterDemoData data = SoterDemoData.getInstance();
        if (mPaymentCallback != null) {
            String stored = data.getPwdDigest(WeaverApplication.application);
            mPaymentCallback.onPayEnd(stored != null && stored.equals(mPwdDigest));
            return;
        }
        boolean ok = SignatureCheck.check(mSignatureJson, mSignature, data.getAuthKey(WeaverApplication.application));
        if (mCallback != null) {
            mCallback.onNetEnd(ok);
        }
    }
}

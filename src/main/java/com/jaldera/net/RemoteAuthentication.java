package com.jaldera.net;

import com.jaldera.model.SoterDemoData;

import weaver.fw.com.WeaverApplication;

/**
 * Checks an unlock: with a fingerprint, the signed challenge (through SOTER); with a password
 * (the second constructor), its digest against the one kept when unlock was opened.
 */
public class RemoteAuthentication extends RemoteUploadSignature {

    public interface IOnNormalPaymentCallback {
        void onPayEnd(boolean isSuccess);
    }

    private final String mPwdDigest;
    private final IOnNormalPaymentCallback mPaymentCallback;

    public RemoteAuthentication() {
        this(null, null);
    }

    public RemoteAuthentication(String pwdDigest, IOnNormalPaymentCallback callback) {
        mPwdDigest = pwdDigest;
        mPaymentCallback = callback;
    }

    @Override
    public void execute() {
        SoterDemoData data = SoterDemoData.getInstance();
        if (mPaymentCallback != null) {
            String stored = data.getPwdDigest(WeaverApplication.application);
            mPaymentCallback.onPayEnd(stored != null && stored.equals(mPwdDigest));
            return;
        }
        onNetEnd(signatureChecks());
    }
}

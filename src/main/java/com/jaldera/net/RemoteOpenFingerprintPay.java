package com.jaldera.net;

import com.jaldera.model.SoterDemoData;
import com.tencent.soter.wrapper.wrap_net.ISoterNetCallback;
import com.tencent.soter.wrapper.wrap_net.IWrapUploadSignature;

import weaver.fw.com.WeaverApplication;

/** Opens fingerprint unlock: the signed challenge must check out and the password digest match. */
public class RemoteOpenFingerprintPay implements IWrapUploadSignature {

    private final String mPwdDigest;
    private String mSignatureJson;
    private String mSignature;
    private ISoterNetCallback<Boolean> mCallback;

    public RemoteOpenFingerprintPay(String pwdDigest) {
        mPwdDigest = pwdDigest;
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
        String stored = data.getPwdDigest(WeaverApplication.application);
        boolean ok = SignatureCheck.check(mSignatureJson, mSignature, data.getAuthKey(WeaverApplication.application))
                && (stored == null ? mPwdDigest == null : stored.equals(mPwdDigest));
        if (mCallback != null) {
            mCallback.onNetEnd(ok);
        }
    }
}

package com.jaldera.net;

import com.jaldera.model.SoterDemoData;

import weaver.fw.com.WeaverApplication;

/** Opens fingerprint unlock: the signed challenge must check out and the password digest match. */
public class RemoteOpenFingerprintPay extends RemoteUploadSignature {

    private final String mPwdDigest;

    public RemoteOpenFingerprintPay(String pwdDigest) {
        mPwdDigest = pwdDigest;
    }

    @Override
    public void execute() {
        SoterDemoData data = SoterDemoData.getInstance();
        String stored = data.getPwdDigest(WeaverApplication.application);
        boolean ok = signatureChecks()
                && (stored == null ? mPwdDigest == null : stored.equals(mPwdDigest));
        onNetEnd(ok);
    }
}

package com.jaldera.net;

import com.jaldera.model.SoterDemoData;

import weaver.fw.com.WeaverApplication;

/** Keeps the auth key of the unlock scene, bound to the password digest it was opened with. */
public class RemoteUploadPayAuthKey extends RemoteUploadKey {

    private final String mPwdDigest;

    public RemoteUploadPayAuthKey(String pwdDigest) {
        mPwdDigest = pwdDigest;
    }

    @Override
    void saveKey(String keyJson) {
        SoterDemoData.getInstance().saveAuthKey(WeaverApplication.application, keyJson, mPwdDigest);
    }
}

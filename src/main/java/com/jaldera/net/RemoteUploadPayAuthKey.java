package com.jaldera.net;

import com.jaldera.model.SoterDemoData;
import com.tencent.soter.wrapper.wrap_net.ISoterNetCallback;
import com.tencent.soter.wrapper.wrap_net.IWrapUploadKeyNet;

import weaver.fw.com.WeaverApplication;

/** Keeps the auth key of the unlock scene, bound to the password digest it was opened with. */
public class RemoteUploadPayAuthKey implements IWrapUploadKeyNet {

    private final String mPwdDigest;
    private String mKeyJson;
    private String mSignature;
    private ISoterNetCallback<Boolean> mCallback;

    public RemoteUploadPayAuthKey(String pwdDigest) {
        mPwdDigest = pwdDigest;
    }

    @Override
    public void setRequest(String keyJson, String keySignature) {
        mKeyJson = keyJson;
        mSignature = keySignature;
    }

    @Override
    public void setCallback(ISoterNetCallback<Boolean> callback) {
        mCallback = callback;
    }

    @Override
    public void execute() {
        boolean ok = mKeyJson != null && !mKeyJson.isEmpty() && mSignature != null;
        if (ok) {
            SoterDemoData.getInstance().saveAuthKey(WeaverApplication.application, mKeyJson, mPwdDigest);
        }
        if (mCallback != null) {
            mCallback.onNetEnd(ok);
        }
    }
}

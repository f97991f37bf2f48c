package com.jaldera.net;

import com.jaldera.model.SoterDemoData;
import com.tencent.soter.wrapper.wrap_net.ISoterNetCallback;
import com.tencent.soter.wrapper.wrap_net.IWrapUploadKeyNet;

import weaver.fw.com.WeaverApplication;

/** Keeps the device's app secure key (ASK) that SOTER made; refuses an empty one. */
public class RemoteUploadASK implements IWrapUploadKeyNet {

    private String mKeyJson;
    private String mSignature;
    private ISoterNetCallback<Boolean> mCallback;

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
            SoterDemoData.getInstance().saveAppSecureKey(WeaverApplication.application, mKeyJson);
        }
        if (mCallback != null) {
            mCallback.onNetEnd(ok);
        }
    }
}

package com.jaldera.net;

import com.tencent.soter.wrapper.wrap_net.ISoterNetCallback;
import com.tencent.soter.wrapper.wrap_net.IWrapUploadKeyNet;

/** Keeps a key that SOTER made (through saveKey); refuses an empty one. */
abstract class RemoteUploadKey implements IWrapUploadKeyNet {

    private String mKeyJson;
    private String mSignature;
    private ISoterNetCallback<Boolean> mCallback;

    abstract void saveKey(String keyJson);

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
            saveKey(mKeyJson);
        }
        if (mCallback != null) {
            mCallback.onNetEnd(ok);
        }
    }
}

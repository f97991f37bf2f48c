package com.jaldera.net;

import com.jaldera.model.SoterDemoData;
import com.tencent.soter.wrapper.wrap_net.ISoterNetCallback;
import com.tencent.soter.wrapper.wrap_net.IWrapGetChallengeStr;

import java.security.SecureRandom;

/** Gives a fresh random challenge for the fingerprint to sign, and remembers it for the check. */
public class RemoteGetChallengeStr implements IWrapGetChallengeStr {

    private ISoterNetCallback<String> mCallback;

    @Override
    public void setCallback(ISoterNetCallback<String> callback) {
        mCallback = callback;
    }

    @Override
    public void execute() {
        byte[] bytes = new byte[16];
        new SecureRandom().nextBytes(bytes);
        StringBuilder challenge = new StringBuilder();
        for (byte b : bytes) {
            challenge.append(String.format("%02x", b & 0xff));
        }
        SoterDemoData.getInstance().setLastChallenge(challenge.toString());
        if (mCallback != null) {
            mCallback.onNetEnd(challenge.toString());
        }
    }
}

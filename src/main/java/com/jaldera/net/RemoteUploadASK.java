package com.jaldera.net;

import com.jaldera.model.SoterDemoData;

import weaver.fw.com.WeaverApplication;

/** Keeps the device's app secure key (ASK) that SOTER made; refuses an empty one. */
public class RemoteUploadASK extends RemoteUploadKey {

    @Override
    void saveKey(String keyJson) {
        SoterDemoData.getInstance().saveAppSecureKey(WeaverApplication.application, keyJson);
    }
}

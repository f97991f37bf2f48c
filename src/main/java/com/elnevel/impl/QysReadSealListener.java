package com.elnevel.impl;

/** Result of reading the seal image from the uKey. */
public interface QysReadSealListener {
    void onReadSuccess(String sealBase64, int width, int height);

    void onReadFaild(String errCode, String errMsg);
}

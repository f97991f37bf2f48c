package com.elnevel.impl;

/** Result of checking the uKey's PIN. */
public interface QysVerifyPinListener {
    void onVerifySuccess();

    void onVerifyFaild(String errCode, String errMsg);

    /** A wrong PIN or a locked key, with the tries left. */
    void onVerifyFaild(String errCode, String errMsg, String retryCount);
}

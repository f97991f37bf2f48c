package com.zalmevel.platform.util;

import io.rong.imlib.RongIMClient;

/*
 * Outcome of connecting the message service (XMPP) with the user's id and password.
 */
public interface ConnectCallBack {

    void onSuccess(String userId);

    void onFail(RongIMClient.ErrorCode errorCode);
}

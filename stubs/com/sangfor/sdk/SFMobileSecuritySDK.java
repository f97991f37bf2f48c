/*
 * Stand-in for the Sangfor aTrust/EasyConnect SDK (com.sangfor.sdk), which is proprietary and needs
 * the VPN gateway. Written from the app's calls only.
 */
package com.sangfor.sdk;

import android.os.Handler;
import android.os.Looper;

import com.sangfor.sdk.base.SFRegetRandCodeListener;
import com.sangfor.sdk.base.SFRegetSmsListener;
import com.sangfor.sdk.base.SFSmsMessage;

/**
 * Picture and SMS codes of the second sign-in step. The stand-in gateway sends neither, so both
 * requests report failure.
 */
public class SFMobileSecuritySDK {
    private static final SFMobileSecuritySDK INSTANCE = new SFMobileSecuritySDK();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static SFMobileSecuritySDK getInstance() {
        return INSTANCE;
    }

    public void regetRandCode(final SFRegetRandCodeListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onRegetRandCode(false, null, 0);
            }
        });
    }

    public void regetSmsCode(final SFRegetSmsListener listener) {
        final SFSmsMessage msg = new SFSmsMessage();
        msg.mErrCode = 1;
        msg.mErrStr = "the gateway sends no sms code";
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onRegetSmsCode(false, msg);
            }
        });
    }
}

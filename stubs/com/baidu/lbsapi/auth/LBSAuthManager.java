// Stand-in for Baidu LBS auth (com.baidu.lbsapi.auth.LBSAuthManager): keeps the app's key. The real
// one checks the key with Baidu's server; no such server here, so the key is never authorised.
package com.baidu.lbsapi.auth;

import android.content.Context;

public class LBSAuthManager {
    private static LBSAuthManager sInstance;
    private String key;

    private LBSAuthManager() {
    }

    public static synchronized LBSAuthManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new LBSAuthManager();
        }
        return sInstance;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    public boolean isAuthorized() {
        return false;
    }
}

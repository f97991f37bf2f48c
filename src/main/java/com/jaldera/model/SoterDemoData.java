package com.jaldera.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.zalmevel.platform.util.ActivityUtil;

import weaver.fw.com.WeaverApplication;

/**
 * What the fingerprint unlock keeps on this device: whether it is opened for the signed-in user
 * (the "isOpenFinger" flag that the unlock screens read), and the keys and challenge of the
 * SOTER exchange (held by the Remote* classes).
 */
public class SoterDemoData {

    private static final String PREF = "soter_keys";

    private static SoterDemoData sInstance;

    private String mLastChallenge;

    public static synchronized SoterDemoData getInstance() {
        if (sInstance == null) {
            sInstance = new SoterDemoData();
        }
        return sInstance;
    }

    /** Opens or closes biometric unlock (type 1 fingerprint, 2 face) for the signed-in user. */
    public void setIsBiometricPayOpened(Context context, boolean opened, int biometricType) {
        String key = ActivityUtil.getServerAndUserString() + (biometricType == 1 ? "isOpenFinger" : "isOpenFinger" + biometricType);
        WeaverApplication.mPref.edit().putBoolean(key, opened).apply();
        if (!opened) {
            keys(context).edit().clear().apply();
        }
    }

    private static SharedPreferences keys(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREF, Context.MODE_PRIVATE);
    }

    public void saveAppSecureKey(Context context, String keyJson) {
        keys(context).edit().putString("ask", keyJson).apply();
    }

    public void saveAuthKey(Context context, String keyJson, String pwdDigest) {
        keys(context).edit().putString("auth_key", keyJson).putString("pwd_digest", pwdDigest).apply();
    }

    public String getAuthKey(Context context) {
        return keys(context).getString("auth_key", null);
    }

    public String getPwdDigest(Context context) {
        return keys(context).getString("pwd_digest", null);
    }

    public synchronized void setLastChallenge(String challenge) {
        mLastChallenge = challenge;
    }

    public synchronized String getLastChallenge() {
        return mLastChallenge;
    }
}

/*
 * Stand-in for the Sangfor aTrust/EasyConnect SDK (com.sangfor.sdk), which is proprietary and needs
 * the VPN gateway. Written from the app's calls only.
 */
package com.sangfor.sdk;

import android.os.Handler;
import android.os.Looper;

import com.sangfor.sdk.base.SFAuthResultListener;
import com.sangfor.sdk.base.SFAuthType;
import com.sangfor.sdk.base.SFBaseMessage;
import com.sangfor.sdk.base.SFLogoutListener;
import com.sangfor.sdk.base.SFSetSpaConfigListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Sign-in to a VPN gateway. The stand-in gateway holds its own accounts (addAccount); a password
 * sign-in succeeds only for an account it holds, every other one is refused with error 2201. There
 * is no second factor, so doSecondaryAuth is refused. Results arrive on the main thread.
 */
public class SFUemSDK {
    public static final long ERR_AUTH_FAILED = 2201;
    public static final long ERR_NO_SESSION = 2205;

    private static final SFUemSDK INSTANCE = new SFUemSDK();
    /** gateway address -> (user -> password) */
    private static final Map<String, Map<String, String>> accounts = new HashMap<>();
    private static String spaConfig;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<SFLogoutListener> logoutListeners = new ArrayList<>();
    private SFAuthResultListener authResultListener;
    /** the signed-in session: gateway and user, or null */
    private String sessionGateway;
    private String sessionUser;

    public static SFUemSDK getInstance() {
        return INSTANCE;
    }

    /** An account held by the stand-in gateway at the given address. */
    public static synchronized void addAccount(String gateway, String user, String password) {
        Map<String, String> users = accounts.get(gateway);
        if (users == null) {
            users = new HashMap<>();
            accounts.put(gateway, users);
        }
        users.put(user, password);
    }

    /** Stores the single-packet-authorisation config (JSON with loginAddress and spaSecret). */
    public static void setSpaConfig(final String config, final SFSetSpaConfigListener listener) {
        final SFBaseMessage msg = new SFBaseMessage();
        if (config == null || config.isEmpty()) {
            msg.mErrCode = 1;
            msg.mErrStr = "empty spa config";
        } else {
            spaConfig = config;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onSetSpaConfig(config, msg);
                }
            }
        });
    }

    public String getSdkVersion() {
        return "stand-in 1.0";
    }

    public void setAuthResultListener(SFAuthResultListener listener) {
        authResultListener = listener;
    }

    public void registerLogoutListener(SFLogoutListener listener) {
        synchronized (logoutListeners) {
            if (!logoutListeners.contains(listener)) {
                logoutListeners.add(listener);
            }
        }
    }

    public void startPasswordAuth(String gateway, String user, String password) {
        String held;
        synchronized (SFUemSDK.class) {
            Map<String, String> users = accounts.get(gateway);
            held = users == null ? null : users.get(user);
        }
        if (held != null && held.equals(password)) {
            sessionGateway = gateway;
            sessionUser = user;
            post(true, 0, "");
        } else {
            post(false, ERR_AUTH_FAILED, "user name or password is wrong");
        }
    }

    /**
     * Signs in again with the session of this run; false when there is none (a password sign-in
     * is needed).
     */
    public boolean startAutoTicket() {
        if (sessionUser == null) {
            return false;
        }
        post(true, 0, "");
        return true;
    }

    public void doSecondaryAuth(SFAuthType type, Map<String, String> params) {
        post(false, ERR_NO_SESSION, "no secondary authentication is pending");
    }

    public void logout() {
        boolean hadSession = sessionUser != null;
        sessionGateway = null;
        sessionUser = null;
        if (hadSession) {
            final List<SFLogoutListener> copy;
            synchronized (logoutListeners) {
                copy = new ArrayList<>(logoutListeners);
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    for (SFLogoutListener l : copy) {
                        l.onLogout(0, "logout");
                    }
                }
            });
        }
    }

    private void post(final boolean success, long code, String text) {
        final SFBaseMessage msg = new SFBaseMessage();
        msg.mErrCode = code;
        msg.mErrStr = text;
        handler.post(new Runnable() {
            @Override
            public void run() {
                SFAuthResultListener l = authResultListener;
                if (l == null) {
                    return;
                }
                if (success) {
                    l.onAuthSuccess(msg);
                } else {
                    l.onAuthFailed(msg);
                }
            }
        });
    }
}

/*
 * Stand-in for the Topsec SSL-VPN SDK (com.topsec.sslvpn), which is proprietary and runs a native
 * tunnel. Written from the app's calls only.
 */
package com.topsec.sslvpn.lib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.topsec.sslvpn.IVPNHelper;
import com.topsec.sslvpn.OnAcceptResultListener;
import com.topsec.sslvpn.datadef.BaseAccountInfo;
import com.topsec.sslvpn.datadef.BaseConfigInfo;
import com.topsec.sslvpn.datadef.BaseResourceInfo;
import com.topsec.sslvpn.datadef.ServiceAuthCfg;
import com.topsec.sslvpn.datadef.VPNStaus;
import com.topsec.sslvpn.datadef.eOperateType;
import com.topsec.sslvpn.datadef.pf.ResourceInfoForConnect;

import java.util.HashMap;
import java.util.Map;

/**
 * The VPN client against a stand-in gateway. The gateway holds its own accounts (addAccount, per
 * gateway address); a sign-in succeeds only for an account it holds. The gateway asks for no
 * picture code. Results arrive on the main thread.
 */
public class VPNService implements IVPNHelper {
    public static final int ERR_NOT_CONFIGURED = -35;
    public static final int ERR_AUTH_FAILED = -40001;
    public static final int ERR_NOT_LOGGED_IN = -19;
    public static final int ERR_SERVICE_NOT_RUNNING = -22;
    public static final int ERR_NO_CAPTCHA = -40039;

    private static VPNService instance;
    private static final Map<String, Map<String, String>> accounts = new HashMap<>();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final TrafficStatistic trafficStatistic = new TrafficStatistic();
    private OnAcceptResultListener listener;
    private BaseConfigInfo config;
    private String user;
    private boolean running;

    public static synchronized IVPNHelper getVPNInstance(Context context) {
        if (instance == null) {
            instance = new VPNService();
        }
        return instance;
    }

    /** An account held by the stand-in gateway at the given address (host, without scheme). */
    public static synchronized void addAccount(String gateway, String account, String password) {
        Map<String, String> users = accounts.get(gateway);
        if (users == null) {
            users = new HashMap<>();
            accounts.put(gateway, users);
        }
        users.put(account, password);
    }

    @Override
    public void setOnAcceptResultListener(OnAcceptResultListener listener) {
        this.listener = listener;
    }

    @Override
    public void setConfigInfo(BaseConfigInfo configInfo) {
        boolean known;
        synchronized (VPNService.class) {
            known = configInfo != null && accounts.containsKey(configInfo.m_strVPNIP);
        }
        if (known) {
            config = configInfo;
            report(eOperateType.OPERATION_GET_SERVERCFG, 0, new ServiceAuthCfg(), null);
        } else {
            config = null;
            report(eOperateType.OPERATION_GET_SERVERCFG, ERR_NOT_CONFIGURED, null, null);
        }
    }

    @Override
    public void loginVOne(BaseAccountInfo accountInfo) {
        String held = null;
        if (config != null && accountInfo != null) {
            synchronized (VPNService.class) {
                Map<String, String> users = accounts.get(config.m_strVPNIP);
                held = users == null ? null : users.get(accountInfo.m_strAccount);
            }
        }
        if (held != null && held.equals(accountInfo.m_strLoginPasswd)) {
            user = accountInfo.m_strAccount;
            report(eOperateType.OPERATION_LOGIN_SYSTEM, 0, null, null);
        } else {
            report(eOperateType.OPERATION_LOGIN_SYSTEM, ERR_AUTH_FAILED, null, null);
        }
    }

    @Override
    public void logoutVOne() {
        if (user == null) {
            report(eOperateType.OPERATION_LOGOUT_SYSTEM, ERR_NOT_LOGGED_IN, null, null);
        } else {
            user = null;
            running = false;
            report(eOperateType.OPERATION_LOGOUT_SYSTEM, 0, null, null);
        }
    }

    @Override
    public void requestCaptcha() {
        report(eOperateType.OPERATION_GET_CAPTCHA, ERR_NO_CAPTCHA, null, null);
    }

    @Override
    public void requestVPNResInfo() {
        if (user == null) {
            report(eOperateType.OPERATION_GET_RESOURCE, ERR_NOT_LOGGED_IN, null, null);
            return;
        }
        BaseResourceInfo web = new BaseResourceInfo();
        web.m_strModule = "na";
        report(eOperateType.OPERATION_GET_RESOURCE, 0, new BaseResourceInfo[]{web}, new ResourceInfoForConnect[0]);
    }

    @Override
    public void startService() {
        startService(null, null);
    }

    @Override
    public void startService(Context context, Object extra) {
        if (user == null) {
            report(eOperateType.OPERATION_START_SERVICE, ERR_NOT_LOGGED_IN, null, null);
        } else {
            running = true;
            report(eOperateType.OPERATION_START_SERVICE, 0, null, null);
        }
    }

    @Override
    public void closeService() {
        if (running) {
            running = false;
            report(eOperateType.OPERATION_CLOSE_SERVICE, 0, null, null);
        } else {
            report(eOperateType.OPERATION_CLOSE_SERVICE, ERR_SERVICE_NOT_RUNNING, null, null);
        }
    }

    @Override
    public int getVPNRunningStateInSyncMode() {
        if (config == null) {
            return ERR_NOT_CONFIGURED;
        }
        return (user != null ? VPNStaus.USER_LOGGED_IN : 0) | (running ? VPNStaus.SERVICE_RUNNING : 0);
    }

    @Override
    public String getCertificateContentInSyncMode() {
        return "";
    }

    @Override
    public String getErrorInfoByCode(int code) {
        switch (code) {
            case 0:
                return "";
            case ERR_NOT_CONFIGURED:
                return "unknown VPN gateway";
            case ERR_AUTH_FAILED:
                return "user name or password is wrong";
            case ERR_NOT_LOGGED_IN:
                return "not signed in";
            case ERR_SERVICE_NOT_RUNNING:
                return "VPN service is not running";
            case ERR_NO_CAPTCHA:
                return "the gateway uses no picture code";
            default:
                return "error " + code;
        }
    }

    @Override
    public String getExchangeDataFromMode(int mode) {
        return "";
    }

    @Override
    public void kickTheCurrentUserOffImmediately(String extraCode) {
        // the stand-in gateway holds one session per account: the new sign-in replaces it
        report(eOperateType.OPERATION_LOGIN_SYSTEM, user != null ? 0 : ERR_AUTH_FAILED, null, null);
    }

    @Override
    public TrafficStatistic getTrafficStatisticInstance() {
        return trafficStatistic;
    }

    private void report(final eOperateType type, final int ret, final Object data, final Object extra) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                OnAcceptResultListener l = listener;
                if (l != null) {
                    l.onAcceptExecResultListener(type.value(), ret, data, extra);
                }
            }
        });
    }
}

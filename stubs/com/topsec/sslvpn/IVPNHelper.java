/*
 * Stand-in for the Topsec SSL-VPN SDK (com.topsec.sslvpn), which is proprietary and runs a native
 * tunnel. Written from the app's calls only.
 */
package com.topsec.sslvpn;

import android.content.Context;

import com.topsec.sslvpn.datadef.BaseAccountInfo;
import com.topsec.sslvpn.datadef.BaseConfigInfo;
import com.topsec.sslvpn.lib.TrafficStatistic;

/** The VPN client. Each request answers through OnAcceptResultListener. */
public interface IVPNHelper {
    void setOnAcceptResultListener(OnAcceptResultListener listener);

    void setConfigInfo(BaseConfigInfo configInfo);

    void loginVOne(BaseAccountInfo accountInfo);

    void logoutVOne();

    void requestCaptcha();

    void requestVPNResInfo();

    void startService();

    void startService(Context context, Object extra);

    void closeService();

    int getVPNRunningStateInSyncMode();

    String getCertificateContentInSyncMode();

    String getErrorInfoByCode(int code);

    String getExchangeDataFromMode(int mode);

    void kickTheCurrentUserOffImmediately(String extraCode);

    TrafficStatistic getTrafficStatisticInstance();
}

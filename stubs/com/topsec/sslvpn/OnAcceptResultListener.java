/*
 * Stand-in for the Topsec SSL-VPN SDK (com.topsec.sslvpn), which is proprietary and runs a native
 * tunnel. Written from the app's calls only.
 */
package com.topsec.sslvpn;

/** Result of each asynchronous VPN operation (operation id from eOperateType, 0 = success). */
public interface OnAcceptResultListener {
    void onAcceptExecResultListener(int operationId, int retValue, Object typedResponseData, Object returnObj);
}

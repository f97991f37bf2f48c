/*
 * Stand-in for the Topsec SSL-VPN SDK (com.topsec.sslvpn), which is proprietary and runs a native
 * tunnel. Written from the app's calls only.
 */
package com.topsec.sslvpn.datadef;

/** Bits of the running state: 1 = user signed in, 2 = tunnel service running. */
public class VPNStaus {
    public static final int USER_LOGGED_IN = 1;
    public static final int SERVICE_RUNNING = 2;

    public static boolean IsUserLoggedin(int state) {
        return state >= 0 && (state & USER_LOGGED_IN) != 0;
    }

    public static boolean IsVPNServiceRunning(int state) {
        return state >= 0 && (state & SERVICE_RUNNING) != 0;
    }
}

/*
 * Stand-in for the Topsec SSL-VPN SDK (com.topsec.sslvpn), which is proprietary and runs a native
 * tunnel. Written from the app's calls only.
 */
package com.topsec.sslvpn.lib;

/** Tunnel traffic counters. The stand-in tunnel carries nothing, so they stay at zero. */
public class TrafficStatistic {
    private long recvBytes;
    private int sendPacketCount;

    public int syncTrafficStatisticData() {
        return 0;
    }

    public long getRecvBytes() {
        return recvBytes;
    }

    public int getSendPacketCount() {
        return sendPacketCount;
    }
}

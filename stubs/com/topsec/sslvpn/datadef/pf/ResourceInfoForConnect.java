/*
 * Stand-in for the Topsec SSL-VPN SDK (com.topsec.sslvpn), which is proprietary and runs a native
 * tunnel. Written from the app's calls only.
 */
package com.topsec.sslvpn.datadef.pf;

/** A port-forwarding resource. */
public class ResourceInfoForConnect {
    public String m_strName;
}

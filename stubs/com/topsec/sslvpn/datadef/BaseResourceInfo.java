/*
 * Stand-in for the Topsec SSL-VPN SDK (com.topsec.sslvpn), which is proprietary and runs a native
 * tunnel. Written from the app's calls only.
 */
package com.topsec.sslvpn.datadef;

/** A resource the account may reach, with the module that serves it ("na" or "pf"). */
public class BaseResourceInfo {
    public String m_strModule;
}

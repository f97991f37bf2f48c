/*
 * Stand-in for the Topsec SSL-VPN SDK (com.topsec.sslvpn), which is proprietary and runs a native
 * tunnel. Written from the app's calls only.
 */
package com.topsec.sslvpn.datadef;

/** A picture code: image bytes. */
public class BaseCaptchaInfo {
    public byte[] m_btData;
    public int m_iLength;
}

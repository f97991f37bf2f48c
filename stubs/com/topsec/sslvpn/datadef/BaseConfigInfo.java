/*
 * Stand-in for the Topsec SSL-VPN SDK (com.topsec.sslvpn), which is proprietary and runs a native
 * tunnel. Written from the app's calls only.
 */
package com.topsec.sslvpn.datadef;

/** Gateway and client settings. */
public class BaseConfigInfo {
    public boolean m_blAutoReConnect;
    public String m_chpAccount;
    public String m_chpLoginPasswd;
    public String m_chpSPAKeyFilePath;
    public int m_iEnableModule;
    public int m_iLogLevel;
    public int m_iRetryCount;
    public int m_iServerPort = 443;
    public int m_iTimeOut;
    public int m_iWorkMode;
    public String m_strPhoneFeatureCode;
    public String m_strVPNIP;
}

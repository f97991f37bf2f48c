/*
 * Stand-in for the Topsec SSL-VPN SDK (com.topsec.sslvpn), which is proprietary and runs a native
 * tunnel. Written from the app's calls only.
 */
package com.topsec.sslvpn.datadef;

/** A sign-in: account, password and an optional picture code. */
public class BaseAccountInfo {
    public int m_iExtraCodeType;
    public int m_iLoginType;
    public String m_strAccount;
    public String m_strExtraCode;
    public String m_strLoginPasswd;
    public String m_strPhoneFeatureCode;
}

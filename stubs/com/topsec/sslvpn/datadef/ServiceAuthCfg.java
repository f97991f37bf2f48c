/*
 * Stand-in for the Topsec SSL-VPN SDK (com.topsec.sslvpn), which is proprietary and runs a native
 * tunnel. Written from the app's calls only.
 */
package com.topsec.sslvpn.datadef;

/** The gateway's sign-in settings: whether it asks for a picture code. */
public class ServiceAuthCfg {
    public enum eCaptchaType {
        GID_TYPE_OFF, GID_TYPE_ON, GID_TYPE_AUTO
    }

    public eCaptchaType m_ectCaptchaType = eCaptchaType.GID_TYPE_OFF;
}
